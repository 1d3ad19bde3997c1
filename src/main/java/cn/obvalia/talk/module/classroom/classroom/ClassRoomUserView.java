/*
 * Builds a classroom member tile that layers an avatar, an optional video view and status overlays
 * inside a rounded container. Most state setters (user, online, background, video, change-level)
 * store a flag and then call refreshViews, which recomputes the visibility of every overlay from
 * that combined state, the signed-in account's id and whether the app is the teacher flavor. The
 * static create methods inflate the layout first, which runs onFinishInflate and binds the child
 * views, and only then call setUser and setUpVideoView, which depend on those views. While
 * attached to a window the tile listens on the default EventBus and hides its loading indicator
 * when a first-frame RTC event arrives. moveVideoToStarPoint gives the video view up to a
 * VideoFloatListener and clears the tile's own reference.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.ui.drawable.ColorTintHelper;
import cn.htjyb.image.ImageLoaders;
import cn.htjyb.ui.widget.CornerFrameLayout;
import cn.htjyb.ui.ViewUtil;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.listener.ClassRoomUserListener;
import cn.obvalia.talk.module.classroom.model.NetworkStatus;
import cn.obvalia.talk.module.classroom.util.ViewRecycler;
import cn.obvalia.talk.module.classroom.rtc.event.RtcEvent;
import cn.obvalia.talk.utils.animation.AnimationHelper;
import com.obvalia.callback.Teacher;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.EventMessage;

/**
 * Classroom tile showing a member's avatar, video and status indicators.
 */
public class ClassRoomUserView extends FrameLayout implements View.OnClickListener, ClassRoomUserListener {
    private ImageView avatar;
    private TextView countDown;
    private TextView userName;
    private TextView centerTip;
    private View offlineMask;
    private TextView starCountView;
    private View starLayout;

    private ImageView micSwitch;
    private ImageView audioClose;
    private ImageView paintClose;
    private ImageView operateClose;
    private ImageView colorCorner;
    private ImageView star;
    private ImageView changeLevel;
    private TextView networkStatus;

    private CornerFrameLayout container;
    private boolean receivedFirstFrame;
    private FrameLayout outerContainer;

    /**
     * Sits in the container directly above the avatar; null until setUpVideoView gets a view, and
     * null again after moveVideoToStarPoint hands it away.
     */
    private View videoView;
    private Teacher user;
    private int starCount;

    private VideoFloatListener videoFloatListener;
    private boolean onLine;
    private boolean background;
    /**
     * Read only by updateCenterTip; setEntered does not refresh, so a change shows up at the next
     * refreshViews call.
     */
    private boolean entered;
    private boolean showVideo;
    private boolean changeLevelEnabled;
    private TextView autoOpenMsg;
    private ImageView loadingView;
    /**
     * Its setter does not refresh either, so the star views only follow a new value once another
     * setter triggers refreshViews.
     */
    private boolean showStarViewForStudent = false;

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

    /**
     * With a null user, setUser skips every update, so the tile keeps its layout defaults until
     * setUser is called with a real user.
     */
    public static ClassRoomUserView create(Context context, ViewGroup root, View videoView) {
        return create(context, null, root, videoView);
    }

    public static ClassRoomUserView create(Context context, Teacher user, ViewGroup root, View videoView) {
        ClassRoomUserView v =
                (ClassRoomUserView) LayoutInflater.from(context).inflate(R.layout.view_course_class_room_user, root, false);
        v.setUser(user);
        v.setUpVideoView(videoView);
        return v;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration is paired with the unregister in onDetachedFromWindow, so onEventMainThread
        // is only delivered while the tile is in a window.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        releaseAnimator();

        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public View getVideoView() {
        return videoView;
    }

    public void setVideoViewVisible(boolean visible) {
        ViewUtil.setVisible(visible, videoView);
    }

    public Teacher getUser() {
        return user;
    }

    public void setEntered(boolean entered) {
        this.entered = entered;
    }

    public void setBackground(boolean background) {
        this.background = background;
        refreshViews();
    }

    public void setUser(Teacher user) {
        this.user = user;
        if (this.user != null) {
            setPoster(user.getAvatarUrl());
            // The name text and the star layout are set only for users without type 2; for the
            // others they keep whatever the layout or an earlier call gave them.
            if (!user.hasType(2)) {
                userName.setText(user.getDisplayName());
                starLayout.setVisibility(VISIBLE);
            }
            refreshViews();
        }
    }

    public void setPoster(String posterUrl) {
        ImageLoaders.instance().display(posterUrl, avatar);
    }

    public void showCountDown(String time, int timeColor, int timeBackground) {
        countDown.setBackgroundResource(timeBackground);
        // timeColor and timeBackground are resource ids, not color values: one is resolved through
        // Resources.getColor, the other is used as a background resource.
        countDown.setTextColor(getContext().getResources().getColor(timeColor));
        countDown.setVisibility(VISIBLE);
        countDown.setText(time);
    }

    public void hideCountDown() {
        countDown.setVisibility(GONE);
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
        refreshViews();
    }

    public void setChangeLevelState(boolean enabled, boolean showRed) {
        changeLevelEnabled = enabled;
        refreshViews();

        if (showRed) {
            // The icon swap happens after refreshViews and does not depend on the enabled flag, so
            // a hidden button still gets the right icon for when it is shown.
            changeLevel.setImageDrawable(getResources().getDrawable(R.drawable.customer_profile_red));
        } else {
            changeLevel.setImageDrawable(getResources().getDrawable(R.drawable.customer_profile));
        }
    }

    public boolean getShowVideo() {
        return showVideo;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
        refreshViews();
    }

    public void setShowForbidOperate(boolean showForbidOperate) {
        if (operateClose != null) {
            operateClose.setVisibility(showForbidOperate ? VISIBLE : GONE);
        }
    }

    public void setAudioClosed(boolean isMuted) {
        boolean show;
        // For a type-2 user in the teacher app, micSwitch shows only when that user is the
        // signed-in account and is muted. Otherwise audioClose shows only when muted in the
        // teacher app for a non-type-2 user. Each branch sets only one of the two icons, so the
        // other keeps its previous visibility.
        if (user != null && user.hasType(2) && com.obvalia.utils.build.AppFlavor.isTeacherApp()) {
            if (user != null && AccountManager.getAccount().getUserId() == user.getId()) {
                show = true;
            } else {
                show = false;
            }

            micSwitch.setVisibility(show && isMuted ? VISIBLE : GONE);
        } else {
            show = isMuted && user != null && !user.hasType(2) && com.obvalia.utils.build.AppFlavor.isTeacherApp();
            audioClose.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setPaintClosed(boolean isPaintClosed) {
        // Visibility ignores isPaintClosed, which only picks the icon. For example, in the teacher
        // app with a non-type-2 user who is online, the button shows either the closed or the open
        // icon.
        boolean show = user != null && !user.hasType(2) && com.obvalia.utils.build.AppFlavor.isTeacherApp() && onLine;
        paintClose.setVisibility(show ? VISIBLE : GONE);

        if (isPaintClosed) {
            paintClose.setImageResource(R.drawable.icon_paint_closed);
        } else {
            paintClose.setImageResource(R.drawable.icon_paint_open);
        }
    }

    public void setPaintColor(int color) {
        Drawable drawable = getResources().getDrawable(R.drawable.color_corner);
        // OR-ing in 0xff000000 forces full opacity, so 0x00ff0000 tints as opaque red. mutate()
        // keeps the tint from reaching other drawables loaded from the same resource.
        colorCorner.setImageDrawable(ColorTintHelper.tint(drawable.mutate(), 0xff000000 | color));
    }

    public void setChangeLevelClick(final cn.obvalia.talk.module.classroom.widgets.ClassRoomUserView.ChangeLevelListener listener) {
        changeLevel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onChangeLevelClick(listener, view);
            }
        });
    }

    /**
     * The listener gets the user as it is at click time, not at registration; a null listener
     * makes the click do nothing.
     */
    final void onChangeLevelClick(cn.obvalia.talk.module.classroom.widgets.ClassRoomUserView.ChangeLevelListener listener, View view) {
        if (null != listener) {
            listener.onChangeLevel(user);
        }
    }

    @Override
    public void setUpVideoView(final View videoView) {
        // A null view is ignored and the current video view stays in place.
        if (null != videoView) {
            ViewRecycler.recycle(videoView);
            ViewRecycler.recycle(this.videoView);
            this.videoView = videoView;

            // Inserting at index + 1 puts the video directly above the avatar in the container's
            // drawing order, so the avatar stays underneath as the fallback.
            int index = container.indexOfChild(avatar);
            // Passing zeros sizes the new view as MATCH_PARENT in both directions, centered.
            setVideoViewSize(0, 0);
            videoView.setOnClickListener(this);
            container.addView(videoView, index + 1);
        }
    }

    /**
     * A zero dimension means match parent. For example, (640, 0) gives a width of 640 px and a
     * MATCH_PARENT height, centered in the container. Nothing happens while there is no video
     * view.
     */
    public void setVideoViewSize(int videoWidth, int videoHeigh) {
        if (null != videoView) {
            if (0 == videoWidth) {
                videoWidth = LayoutParams.MATCH_PARENT;
            }

            if (0 == videoHeigh) {
                videoHeigh = LayoutParams.MATCH_PARENT;
            }

            LayoutParams lp = new LayoutParams(videoWidth, videoHeigh);
            lp.gravity = Gravity.CENTER;
            videoView.setLayoutParams(lp);
        }
    }

    public void setNetworkStatus(NetworkStatus networkStatus) {
        if (networkStatus == NetworkStatus.good) {
            this.networkStatus.setVisibility(GONE);
        } else if (networkStatus == NetworkStatus.bad) {
            this.networkStatus.setVisibility(VISIBLE);
            this.networkStatus.setText(R.string.class_room_bad_network);
        } else if (networkStatus == NetworkStatus.lost) {
            this.networkStatus.setVisibility(VISIBLE);
            this.networkStatus.setText(R.string.class_room_network_lost);
        }
    }

    private void initViews() {
        container = (CornerFrameLayout) findViewById(R.id.container);
        outerContainer = (FrameLayout) findViewById(R.id.outerContainer);
        avatar = (ImageView) findViewById(R.id.imvAvatar);
        countDown = (TextView) findViewById(R.id.tvCountDown);
        userName = (TextView) findViewById(R.id.tvUserName);
        centerTip = (TextView) findViewById(R.id.tvCenterTip);
        starCountView = (TextView) findViewById(R.id.tvStarCount);
        offlineMask = findViewById(R.id.vOfflineMask);
        starLayout = findViewById(R.id.vgStar);
        micSwitch = (ImageView) findViewById(R.id.imvMicSwitch);
        audioClose = (ImageView) findViewById(R.id.imvAudioClose);
        paintClose = (ImageView) findViewById(R.id.imvPaintClose);
        operateClose = (ImageView) findViewById(R.id.imvOperateClose);
        colorCorner = (ImageView) findViewById(R.id.imvColorCorner);
        star = (ImageView) findViewById(R.id.imvStar);
        changeLevel = (ImageView) findViewById(R.id.imvChangeLevel);
        networkStatus = (TextView) findViewById(R.id.tvNetworkStatus);
        autoOpenMsg = (TextView) ViewUtil.findView(this, R.id.tvAutoOpenMsg);
        loadingView = (ImageView) findViewById(R.id.imvLoading);
    }

    /**
     * When both tips apply, the teacher-not-online text wins. For example, an offline type-2 user
     * who is not self, after setEntered(true), in the teacher app while in background shows
     * class_room_teacher_not_on_line.
     */
    private void updateCenterTip(boolean isSpecial, boolean isSelf) {
        boolean showTeacherNotOnTip = isSpecial && !onLine && !isSelf && entered;
        boolean showSwitchToBg = com.obvalia.utils.build.AppFlavor.isTeacherApp() && background;
        boolean show = showTeacherNotOnTip || showSwitchToBg;
        if (show) {
            centerTip.setVisibility(VISIBLE);
            if (showTeacherNotOnTip) {
                centerTip.setText(R.string.class_room_teacher_not_on_line);
            } else {
                centerTip.setText(R.string.class_room_switch_background);
            }
        } else {
            centerTip.setVisibility(GONE);
        }
    }

    private void updateOfflineMask(boolean isSelf) {
        // The mask is hidden only when the user is online or is self, and the teacher app is not
        // in background. An offline self tile in the student app therefore has no mask.
        boolean visibleOnLine = onLine || isSelf;
        boolean showSwitchToBg = com.obvalia.utils.build.AppFlavor.isTeacherApp() && background;
        if (visibleOnLine && !showSwitchToBg) {
            offlineMask.setVisibility(GONE);
        } else {
            offlineMask.setVisibility(VISIBLE);
        }
    }

    /**
     * 刷新UI
     */
    private void refreshViews() {
        boolean isSpecial = (user != null && user.hasType(2));
        // Compares the signed-in account's id with the tile user's id; a null user makes both
        // flags false.
        boolean isSelf = (user != null && AccountManager.getAccount().getUserId() == user.getId());
        updateCenterTip(isSpecial, isSelf);
        updateOfflineMask(isSelf);

        boolean showUserName = !isSelf && !isSpecial;
        userName.setVisibility(showUserName ? VISIBLE : GONE);

        if (videoView != null) {
            videoView.setVisibility(showVideo ? VISIBLE : GONE);
        }

        // The change-level button is hidden whenever it is disabled, and also when the signed-in
        // type-2 user's own tile is showing video.
        boolean hideChangeLevel = (isSelf && showVideo && isSpecial) || !changeLevelEnabled ;
        this.changeLevel.setVisibility(hideChangeLevel ? GONE : VISIBLE);

        boolean showColorCorner = ((user != null && !user.hasType(2)) && onLine && com.obvalia.utils.build.AppFlavor.isTeacherApp());
        colorCorner.setVisibility(showColorCorner ? VISIBLE : GONE);

        // In the student flavor the whole star layout is toggled, the divider is hidden, and the
        // layout params are replaced with wrap-content, which drops any margins or gravity from
        // the XML. In the teacher flavor only the star icon and the count are toggled and
        // starLayout is left alone.
        if (!com.obvalia.utils.build.AppFlavor.isTeacherApp()) {
            if (showStarViewForStudent) {
                findViewById(R.id.viewDivider).setVisibility(GONE);
                starLayout.setVisibility(VISIBLE);
                starLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            } else {
                starLayout.setVisibility(GONE);
            }
        } else {
            if (showStarViewForStudent) {
                star.setVisibility(VISIBLE);
                starCountView.setVisibility(VISIBLE);
            } else {
                star.setVisibility(GONE);
                starCountView.setVisibility(GONE);
            }
        }
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
        // The count is shown as a plain decimal number; it is not clamped or formatted.
        starCountView.setText(Integer.toString(starCount));
    }

    public Point getStarPointAt(int x, int y) {
        Point point = new Point();
        // getLeft, getRight and getBottom of the star are relative to the star's parent; the
        // tile's own left and top are added, then the caller's offset. Example: star left 10 and
        // right 50 give 30; tile left 100 and x 5 give 135.
        point.x = (star.getLeft() + star.getRight()) / 2 + getLeft() + x;
        point.y = star.getBottom() + getTop() + y;
        return point;
    }

    public Point getStarPoint() {
        Point point = new Point();
        int[] pos = new int[2];
        star.getLocationInWindow(pos);
        // Uses window coordinates, unlike getStarPointAt; >> 1 halves the size. Example: window x
        // 200 and width 41 give 200 + 20 = 220.
        point.x = pos[0] + (int)(star.getWidth() >> 1);
        point.y = pos[1] + (int)(star.getHeight() >> 1);

        return point;
    }

    public void setShowStarViewForStudentView(boolean showStarViewForStudent) {
        this.showStarViewForStudent = showStarViewForStudent;
    }

    public void playStarAnimation() {
        AnimationHelper.animate(getContext(), star);
    }

    public void setOnVideoFloatListener(VideoFloatListener listener) {
        videoFloatListener = listener;
    }

    public boolean isSpecialUser() {
        return user != null ? user.hasType(2) : false;
    }

    public void moveVideoToStar() {
        // Zero offsets are passed; the same guard is checked again in moveVideoToStarPoint.
        if (null != user && videoFloatListener != null && videoView != null && getShowVideo()) {
            moveVideoToStarPoint(0.f, 0.f);
        }
    }

    public void moveVideoToStarPoint(double x, double y) {
        if (null != user && videoFloatListener != null && videoView != null && getShowVideo()) {
            // The view is held in a local before the field is cleared, so the listener still gets
            // it. Afterwards refreshViews and setVideoViewSize skip video handling until
            // setUpVideoView provides a new view.
            View v = videoView;
            ViewRecycler.recycle(videoView);
            videoView = null;
            videoFloatListener.onVideoFloat(v, user, x, y);
        }
    }

    public void setCornerBackground(int cornerSize, Drawable background) {
        // Only container is checked for null; the corner size goes to the inner container and the
        // background to the outer one.
        if (container != null) {
            container.setCornerSize(cornerSize);
            outerContainer.setBackgroundDrawable(background);
        }
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        // Clicks on the video view are re-raised as the tile's own click, so a listener set on the
        // tile also fires when the video is tapped.
        AutoClickHelper.trackClick(v);
        performClick();
    }

    public void setUserNameVisibility(boolean visibility) {
        // Resets the text to the user's display name before changing visibility; this needs a
        // non-null user.
        userName.setText(user.getDisplayName());
        ViewUtil.setVisible(visibility, userName);
    }

    public void setUserNickName(CharSequence userNickName) {
        userName.setText(userNickName);
    }

    public void setUserAvatar(String avatar) {
        ImageLoaders.instance().display(avatar, this.avatar);
    }

    public void setShowStarCount(boolean showStarCount) {
        ViewUtil.setVisible(showStarCount, starLayout, star, starCountView);
    }

    public void hideLoading() {
        // The running animation is cleared before hiding so the indicator does not keep animating
        // while gone.
        loadingView.clearAnimation();
        ViewUtil.setVisible(false, loadingView);
    }

    private void releaseAnimator() {
        try {
            // Strips all listeners from the animator when one is present; any Throwable is
            // swallowed so that detaching goes on.
            if (null != animator) {
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
            }
        } catch (Throwable e) {

        }
    }

    private ObjectAnimator animator;


    public void onEventMainThread(EventMessage eventMessage) {
        if (null != eventMessage) {
            // Only ReceiveFirstFrameEvent is handled; the loading view is hidden only if it is
            // still visible.
            if (eventMessage.getType() == RtcEvent.ReceiveFirstFrameEvent) {
                receivedFirstFrame = true;
                if (loadingView.getVisibility() == VISIBLE) {
                    hideLoading();
                }
            }
        }
    }

    /**
     * Gets the video view taken from the tile, the tile's user, and the x and y offsets given to
     * moveVideoToStarPoint.
     */
    public interface VideoFloatListener {
        void onVideoFloat(View square, Teacher user, double x, double y);
    }
}
