/*
 * A tile for one classroom participant, with an avatar, name, star count, status icons and a video
 * view placed just above the avatar. bindState takes a JSON state snapshot and sets nearly every
 * child view from it. When that state carries a position, it also moves a companion
 * ClassRoomDragView or hands this tile's video to a VideoFloatListener. While attached, the tile
 * is registered on EventBus, and the first-frame event stops the loading spinner that bindState
 * may start. Touches go first to an EventInterceptor when it accepts them. A second create builds
 * a tile from a JSON config with a hidden SurfaceView, bounds and border style.
 */
package cn.obvalia.talk.module.classroom.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.ui.drawable.ColorTintHelper;
import cn.htjyb.ui.ViewUtil;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.listener.ClassRoomUserListener;
import cn.obvalia.talk.module.classroom.listener.EventInterceptor;
import cn.obvalia.talk.module.classroom.model.CustomerInfo;
import cn.obvalia.talk.module.classroom.model.UserViewStyle;
import cn.obvalia.talk.module.classroom.model.VideoLayoutInfo;
import cn.obvalia.talk.module.classroom.util.ViewRecycler;
import cn.obvalia.talk.module.classroom.rtc.event.RtcEvent;
import cn.obvalia.talk.utils.animation.AnimationHelper;

import com.obvalia.account.AccountSession;
import com.obvalia.callback.Teacher;
import com.obvalia.analytics.DefaultCallback;
import com.obvalia.analytics.Analytics;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class ClassRoomUserView extends BaseClassRoomView implements View.OnClickListener, ClassRoomUserListener {

    private TextView countDownView;
    private TextView userNameView;
    private TextView centerTipView;
    private TextView starCountView;
    private View offlineMaskView;
    private View starLayout;
    private ImageView micSwitchView;
    private ImageView changeLevelView;
    private ImageView audioCloseView;
    private ImageView paintCloseView;
    private ImageView operateCloseView;
    private ImageView starView;
    private TextView networkStatusView;
    private TextView autoOpenMsgView;
    private ImageView loadingView;

    private EventInterceptor eventInterceptor;

    /**
     * These three flags gate the spinner in bindState: it starts once per tile (autoOpened is
     * never reset), only after readyToAutoOpen is set and before any first-frame event arrives.
     */
    private boolean readyToAutoOpen;
    private boolean autoOpened;
    private boolean firstFrameReceived;

    /**
     * Holds the current move of a drag view; a new move cancels it first, so two animators never
     * write the same layout params.
     */
    private ObjectAnimator moveAnimator;

    private VideoFloatListener videoFloatListener;

    /**
     * showVideo is the last state bindState derived (videoStatus 1 and online); both float methods
     * refuse to hand off the video while it is false. lastVideoVisible is the last value sent to
     * analytics, so only changes are reported.
     */
    private boolean showVideo;
    private boolean lastVideoVisible;

    public ClassRoomUserView(Context context) {
        this(context, null);
    }

    public ClassRoomUserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassRoomUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ClassRoomUserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static ClassRoomUserView create(Context context, Teacher user, ViewGroup
            parent, View v) {
        // v may be null; setUpVideoView ignores null, so the tile then starts without a video.
        ClassRoomUserView userView =
                (ClassRoomUserView) LayoutInflater.from(context)
                        .inflate(R.layout.online_class_room_user_view, parent, false);
        userView.setUserInfo(user);
        userView.setUpVideoView(v);
        return userView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lets onEventMainThread receive RTC events only while the tile is on screen;
        // detaching also strips the move animator's listeners so its updates stop reaching the
        // drag view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimatorListeners();
        EventBus.getDefault().unregister(this);
    }

    public boolean getShowVideo() {
        return showVideo;
    }

    @Override
    public void setUserInfo(Teacher user) {
        super.setUserInfo(user);
        // The avatar is always set, but the name and star block are filled in only for users
        // without type 2.
        setUserAvatar(user.getAvatarUrl());
        if (!user.hasType(2)) {
            userNameView.setText(user.getName());
            starLayout.setVisibility(VISIBLE);
        }
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    public void setShowForbidOperate(boolean show) {
        if (operateCloseView != null) {
            operateCloseView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setChangeLevelClick(final ChangeLevelListener changeLevelListener) {
        changeLevelView.setOnClickListener(v -> onChangeLevelClick(changeLevelListener, v));
    }

    final void onChangeLevelClick(ChangeLevelListener changeLevelListener, View v) {
        if (changeLevelListener != null) {
            changeLevelListener.onChangeLevel(getUserInfo());
        }
    }

    @Override
    public void setUpVideoView(View v) {
        // Null is ignored. The new view leaves its old parent, any previous video leaves this
        // tile, and the new one goes in at the avatar's index plus one, so it draws over the
        // avatar and under the children that follow it.
        if (v != null) {
            ViewRecycler.removeFromParent(v);

            ViewRecycler.removeFromParent(videoView);
            videoView = v;

            int index = indexOfChild(avatarView);

            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            videoView.setLayoutParams(layoutParams);
            // Clicks on the video reach onClick, which calls performClick, so the tile's own click
            // listener fires whether the user taps the video or the tile.
            videoView.setOnClickListener(this);
            addView(videoView, index + 1);

            v.setTag(this);

            ViewUtil.setVisible(true, this);
        }
    }

    private void bindViews() {
        // avatarView and cartoonView belong to BaseClassRoomView and are assigned here; later
        // methods assume every lookup found its view.
        avatarView = (ImageView) findViewById(R.id.imvAvatar);
        countDownView = (TextView) findViewById(R.id.tvCountDown);
        userNameView = (TextView) findViewById(R.id.tvUserName);
        centerTipView = (TextView) findViewById(R.id.tvCenterTip);
        starCountView = (TextView) findViewById(R.id.tvStarCount);
        offlineMaskView = findViewById(R.id.vOfflineMask);
        starLayout = findViewById(R.id.vgStar);
        micSwitchView = (ImageView) findViewById(R.id.imvMicSwitch);
        audioCloseView = (ImageView) findViewById(R.id.imvAudioClose);
        paintCloseView = (ImageView) findViewById(R.id.imvPaintClose);
        operateCloseView = (ImageView) findViewById(R.id.imvOperateClose);
        starView = (ImageView) findViewById(R.id.imvStar);
        changeLevelView = (ImageView) findViewById(R.id.imvChangeLevel);
        networkStatusView = (TextView) findViewById(R.id.tvNetworkStatus);
        autoOpenMsgView = (TextView) findViewById(R.id.tvAutoOpenMsg);
        loadingView = (ImageView) findViewById(R.id.imvLoading);
        cartoonView = (ImageView) findViewById(R.id.cartoon);
    }

    public void setStarCount(int starCount) {
        starCountView.setText(Integer.toString(starCount));
    }

    public Point getStarPoint() {
        Point point = new Point();
        int[] location = new int[2];
        starView.getLocationInWindow(location);
        // Centre of the star icon in window coordinates, with >> 1 halving the size; e.g. left 300
        // and width 40 give x 320.
        point.x = location[0] + (starView.getWidth() >> 1);
        point.y = location[1] + (starView.getHeight() >> 1);
        return point;
    }

    public void playStarAnimation() {
        AnimationHelper.animate(getContext(), starView);
    }

    public void setOnVideoFloatListener(VideoFloatListener listener) {
        videoFloatListener = listener;
    }

    public boolean canOperate() {
        // True for the signed-in teacher's own tile in the teacher build, or for a user of type 2;
        // bindState hides the per-student controls on such tiles.
        return getUserInfo() != null
                && ((com.obvalia.utils.build.AppFlavor.isTeacherApp() && getUserInfo().getId() == AccountSession.instance().getUserId())
                || getUserInfo().hasType(2));
    }

    public void floatVideo(double x, double y) {
        // Works only with a user, a listener, a video and showVideo set. The video is detached and
        // handed over with the bindState percentages, and the tile keeps no video until
        // setUpVideoView runs again.
        if (getUserInfo() != null && videoFloatListener != null && videoView != null && getShowVideo()) {
            View tmp = videoView;

            ViewRecycler.removeFromParent(videoView);
            videoView = null;
            videoFloatListener.onVideoFloat(this, tmp, getUserInfo(), x, y);
        }
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        performClick();
    }

    public void setUserNameVisibility(boolean visibility) {
        userNameView.setText(getUserInfo().getName());
        ViewUtil.setVisible(visibility, userNameView);
    }

    public void setUserNickName(CharSequence nickName) {
        userNameView.setText(nickName);
    }

    public void setShowStarCount(boolean showStarCount) {
        ViewUtil.setVisible(showStarCount, starLayout, starView, starCountView);
    }

    private boolean draggable = true;

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setReadyToAutoOpen(boolean readyToAutoOpen) {
        this.readyToAutoOpen = readyToAutoOpen;
    }

    public void startLoading() {
        ViewUtil.setVisible(true, loadingView);
        // The rotation is infinite and linear, so it runs until stopLoading clears it.
        Animation rotationAnimation =
                AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate_left_infinite);
        rotationAnimation.setInterpolator(new LinearInterpolator());
        loadingView.startAnimation(rotationAnimation);
    }

    public void stopLoading() {
        loadingView.clearAnimation();
        ViewUtil.setVisible(false, loadingView);
    }

    public void setShowInfoView(boolean visibility) {
        ViewUtil.setVisible(visibility, findViewById(R.id.info_container));
    }

    public void bindState(JSONObject info, ClassRoomDragView dragView, VideoLayoutInfo layoutInfo, CustomerInfo customerInfo, boolean isDragging) {
        // A null info changes nothing; missing keys read as 0, false or empty, so an empty object
        // marks the user offline.
        if (info != null) {
            int starCnt = info.optInt("starcn");
            int videoStatus = info.optInt("videoStatus");
            boolean inRoom = info.optBoolean("online");

            boolean background = info.optBoolean("background");

            boolean closeAudio = info.optBoolean("closeAudio");
            boolean closePaintbrush = info.optBoolean("closePaintbrush");
            boolean hideStar = info.optBoolean("hideStar");

            String tip = info.optString("tip");
            String errorMsg = info.optString("errorMsg");
            String autoOpenMsg = info.optString("autoOpenMsg");
            String countDownTip = info.optString("nextLessonTip");
            JSONObject positionObj = info.optJSONObject("position");

            // The mask shows when the user is offline or a tip is present.
            ViewUtil.setVisible(!inRoom || !TextUtils.isEmpty(tip), offlineMaskView);
            ViewUtil.setVisible(videoStatus == 1 && inRoom, videoView);
            // The video counts as shown only when videoStatus is 1 and the user is online; this
            // value gates both float methods and the analytics report.
            boolean showVideo = info.optInt("videoStatus") == 1;
            showVideo = showVideo && inRoom;
            this.showVideo = showVideo;
            boolean otherUser = getUserInfo() != null && getUserInfo().getId() != AccountManager.getAccount().getUserId();
            // The spinner is only for other users' tiles, e.g. after setReadyToAutoOpen(true), the
            // first bind with video on starts it, and later binds skip it because autoOpened is
            // true.
            if (showVideo && otherUser && !autoOpened && !firstFrameReceived && readyToAutoOpen) {
                autoOpened = true;
                startLoading();
            }
            reportVideoState(showVideo);

            // In the teacher build, operator tiles get the mic icon when audio is closed, while
            // other tiles get the audio-closed icon, the star block and the brush icon.
            boolean showMicIcon = com.obvalia.utils.build.AppFlavor.isTeacherApp() && canOperate() && closeAudio;
            ViewUtil.setVisible(showMicIcon, micSwitchView);

            boolean showAudioCloseIcon = com.obvalia.utils.build.AppFlavor.isTeacherApp() && !canOperate() && closeAudio;
            ViewUtil.setVisible(showAudioCloseIcon, audioCloseView);

            boolean showStarLayout = com.obvalia.utils.build.AppFlavor.isTeacherApp() && !canOperate() && inRoom;
            ViewUtil.setVisible(showStarLayout, starLayout);

            boolean showPencilCloseIcon = com.obvalia.utils.build.AppFlavor.isTeacherApp() && !canOperate() && inRoom;
            if (showPencilCloseIcon) {
                if (closePaintbrush) {
                    paintCloseView.setImageResource(R.drawable.online_class_icon_paint_closed);
                } else {
                    paintCloseView.setImageResource(R.drawable.online_class_icon_paint_open);
                }
                Drawable drawable = paintCloseView.getDrawable();
                // The colour from the state is made opaque by OR-ing in full alpha, and mutate
                // keeps the tint from spreading to other users of the same drawable.
                paintCloseView.setImageDrawable(ColorTintHelper.tint(drawable.mutate(), 0xff000000 | info.optInt("color")));
            }
            ViewUtil.setVisible(showPencilCloseIcon, paintCloseView);

            starCountView.setText(String.valueOf(starCnt));
            ViewUtil.setVisible(!hideStar, starCountView);
            ViewUtil.setVisible(!hideStar, starView);


            autoOpenMsgView.setText(autoOpenMsg);
            ViewUtil.setVisible(!TextUtils.isEmpty(autoOpenMsg), autoOpenMsgView);

            networkStatusView.setText(errorMsg);
            ViewUtil.setVisible(!TextUtils.isEmpty(errorMsg), networkStatusView);

            countDownView.setText(countDownTip);
            // The count-down colours are reapplied on every bind, so they replace any colours set
            // elsewhere.
            countDownView.setBackgroundColor(getResources().getColor(R.color.c_ffefe5));
            countDownView.setTextColor(getResources().getColor(R.color.main_yellow));

            ViewUtil.setVisible(!TextUtils.isEmpty(countDownTip), countDownView);

            centerTipView.setText(tip);
            ViewUtil.setVisible(!TextUtils.isEmpty(tip), centerTipView);

            if (positionObj != null) {
                double xPct = positionObj.optDouble("x");
                double yPct = positionObj.optDouble("y");

                // Position 0,0 takes the video out of the drag view. Any other position is skipped
                // for an operator in the teacher build, and that early return also skips the
                // customer-profile block below.
                if (0 == xPct && 0 == yPct) {
                    if (dragView != null) {
                        dragView.removeVideoView();
                    }
                } else {
                    if (canOperate() && com.obvalia.utils.build.AppFlavor.isTeacherApp()) {
                        return;
                    }
                    if (dragView != null && dragView.hasVideoView()) {
                        int margin = dragView.getWidth() >> 1;
                        // Percentages become margins so the drag view's anchor lands on the point,
                        // e.g. left 0, width 1000, xPct 0.5 and drag width 200 give 500 − 100 =
                        // 400, and getPositionX then returns 400 + 100 = 500.
                        int left = (int) (layoutInfo.left + xPct * layoutInfo.width - margin);
                        // Inverse of getPositionY, e.g. top 0, height 600, yPct 0.5, drag height
                        // 260 and margin 100 give 300 − 160 = 140, and getPositionY returns 140 +
                        // 260 − 100 = 300.
                        int bottom = (int) (layoutInfo.top + yPct * layoutInfo.height - (dragView.getHeight() - margin));
                        animateDragView(dragView, left, bottom);
                    } else {
                        // No drag view holds a video, so this tile's own video is handed off with
                        // the raw percentages.
                        floatVideo(xPct, yPct);
                    }
                }
            }

            // The icon is left alone while dragging; otherwise it shows only in the teacher build
            // on other users' tiles with a count above 0, in red when highlighted.
            if (!isDragging && customerInfo != null) {
                boolean showCustomerProfile = com.obvalia.utils.build.AppFlavor.isTeacherApp() && !canOperate() && customerInfo.count > 0;
                if (customerInfo.highlighted) {
                    changeLevelView.setImageDrawable(getResources().getDrawable(R.drawable.online_class_customer_profile_red));
                } else {
                    changeLevelView.setImageDrawable(getResources().getDrawable(R.drawable.online_class_customer_profile));
                }
                ViewUtil.setVisible(showCustomerProfile, changeLevelView);
            }
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private void animateDragView(final ClassRoomDragView dragView, int left, int bottom) {
        if (dragView != null && dragView.getLayoutParams() != null) {
            final FrameLayout.LayoutParams params = (LayoutParams) dragView.getLayoutParams();
            // Already at the target means no animation. Otherwise both margins go from their
            // current values to the target over 150 ms, and the update listener writes them back
            // into the params and reapplies them so the drag view moves each frame.
            if (params.leftMargin != left || params.topMargin != bottom) {
                cancelMoveAnimator();
                moveAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        params,
                        PropertyValuesHolder.ofInt(
                                "leftMargin",
                                params.leftMargin,
                                left
                        ),
                        PropertyValuesHolder.ofInt(
                                "topMargin",
                                params.topMargin,
                                bottom)
                );
                moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int curLeft = (Integer) animation.getAnimatedValue("leftMargin");
                        int curTop = (Integer) animation.getAnimatedValue("topMargin");
                        params.leftMargin = curLeft;
                        params.topMargin = curTop;
                        dragView.setLayoutParams(params);
                    }
                });
                moveAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Cancel is routed to the end handler so the listeners are cleared either
                        // way.
                        onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        clearAnimatorListeners();
                    }
                });
                moveAnimator.setDuration(150);
                moveAnimator.start();
            }
        }
    }

    private void cancelMoveAnimator() {
        // Any Throwable from cancelling or clearing is ignored, so a failed cancel never stops a
        // new move from starting.
        try {
            if (moveAnimator != null) {
                if (moveAnimator.isStarted() || moveAnimator.isRunning()) {
                    moveAnimator.cancel();
                }
            }
            clearAnimatorListeners();
        } catch (Throwable ignored) {

        }
    }

    private void clearAnimatorListeners() {
        try {
            if (moveAnimator != null) {
                moveAnimator.removeAllListeners();
                moveAnimator.removeAllUpdateListeners();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * EventBus calls this on the main thread. The flag stops any later spinner start in bindState,
     * and a spinner already showing is stopped.
     */
    public void onEventMainThread(EventMessage message) {
        if (message != null) {
            if (message.getType() == RtcEvent.ReceiveFirstFrameEvent) {
                firstFrameReceived = true;
                if (loadingView.getVisibility() == VISIBLE) {
                    stopLoading();
                }
            }
        }
    }

    private void reportVideoState(boolean visible) {
        long uid = getUserInfo() == null ? 0 : getUserInfo().getId();
        boolean isSelf = uid == AccountManager.getAccount().getUserId();
        // Only the signed-in user's own tile reports, and only on a change; since lastVideoVisible
        // starts false, a first state of hidden sends nothing.
        if (isSelf && lastVideoVisible != visible) {
            lastVideoVisible = visible;

            DefaultCallback property = new DefaultCallback();
            property.put("userId", uid);
            property.put("videoVisible", visible);
            property.put("videoValid", videoView != null);
            Analytics.send("videoViewState", property);
        }
    }

    public static class UserViewLayoutParams extends FrameLayout.LayoutParams {
        public UserViewLayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private int layoutWidth;
    private int layoutHeight;
    private int layoutLeft;
    private int layoutTop;

    /**
     * Only stores the bounds; applyLayoutBounds later builds fresh params from them, which drops
     * any other settings on the old params, such as gravity.
     */
    public void setLayoutBounds(int w, int h, int l, int t) {
        layoutWidth = w;
        layoutHeight = h;
        layoutLeft = l;
        layoutTop = t;
    }

    public void applyLayoutBounds() {
        LayoutParams layoutParams = new LayoutParams(layoutWidth, layoutHeight);
        layoutParams.leftMargin = layoutLeft;
        layoutParams.topMargin = layoutTop;
        setLayoutParams(layoutParams);
    }

    public static ClassRoomUserView create(ViewGroup parent, Teacher teacher, int index,
                                           JSONObject config) {
        // The tile is added to parent at index, with avatar and info hidden and an invisible
        // SurfaceView as its video, so nothing shows until bindState makes the video visible.
        ClassRoomUserView userView = ClassRoomUserView.create(parent.getContext(), teacher,
                                                              parent, null);
        parent.addView(userView, index);
        userView.setShowAvatarView(false);
        userView.setShowInfoView(false);

        View videoV = new SurfaceView(parent.getContext());
        ViewUtil.setVisible(false, videoV);
        userView.setUpVideoView(videoV);

        JSONObject location = config.optJSONObject("location");
        // Without location, the inflated params stay and the stored bounds stay 0, so a later
        // applyLayoutBounds would size the tile 0 by 0.
        if (location != null) {
            int width = location.optInt("width");
            int height = location.optInt("height");
            int left = location.optInt("left");
            int top = location.optInt("top");
            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams(width, height);
            lp.leftMargin = left;
            lp.topMargin = top;
            userView.layoutWidth = width;
            userView.layoutHeight = height;
            userView.layoutLeft = left;
            userView.layoutTop = top;

            userView.setLayoutParams(lp);
        }

        // Defaults are converted from dp, but config values are used as given in px; a configured
        // border colour is made opaque, and a missing one falls back to a fixed default colour.
        int cornerSize = config.optInt("cornerRadius", DisplayUtils.dpToPx(10.0F, parent.getContext()));

        int borderColor = config.has("borderColor")
                ? 0xff000000 | config.optInt("borderColor")
                : Color.parseColor("#2C9EEC");
        int borderSize = config.has("borderWidth")
                ? config.optInt("borderWidth")
                : DisplayUtils.dpToPx(2.0F, parent.getContext());
        userView.setUserViewStyle(new UserViewStyle(borderColor, borderSize, cornerSize));
        return userView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.e("===test===userview", MotionEvent.actionToString(ev.getAction()));
        // An interceptor that accepts consumes the whole event, so this tile's children see none
        // of it; e.g. a drag view that holds a video takes every touch.
        if (eventInterceptor != null && eventInterceptor.canIntercept(ev)) {
            eventInterceptor.dispatchEvent(ev);
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public void setEventInterceptor(EventInterceptor eventInterceptor) {
        this.eventInterceptor = eventInterceptor;
    }

    public void floatVideoAtCenter() {
        // Unlike floatVideo, this also requires isDraggable and passes the tile's centre in parent
        // pixels, e.g. leftMargin 40 and width 200 give x 140, using the int overload.
        if (isDraggable() &&
                getUserInfo() != null
                && videoFloatListener != null
                && videoView != null
                && getShowVideo()) {
            View tmp = videoView;

            ViewRecycler.removeFromParent(videoView);
            videoView = null;
            LayoutParams lp = (LayoutParams) getLayoutParams();
            int x = lp.leftMargin + (getWidth() >> 1);
            int y = lp.topMargin + (getHeight() >> 1);
            videoFloatListener.onVideoFloat(this, tmp, getUserInfo(), x, y);
        }
    }

    public interface VideoFloatListener {

        /**
         * The double overload gets the position percentages from bindState, and the int overload
         * gets pixel coordinates from floatVideoAtCenter; Java picks the overload from the
         * argument types.
         */
        void onVideoFloat(ClassRoomUserView itemView, View view, Teacher user, double pctX, double pctY);

        void onVideoFloat(ClassRoomUserView itemView, View view, Teacher user, int x, int y);
    }

    public interface ChangeLevelListener {
        void onChangeLevel(Teacher teacher);
    }
}
