/*
 * A tile for one classroom user: avatar, name, hosted video view, star count, audio and video
 * icons, online dot, tips, error banner and an optional crown. Tiles come from createView, which
 * inflates the layout so that onFinishInflate binds the child views every setter relies on, or
 * from createUserView, which also sizes, styles and attaches the tile from a JSON layout. bindJson
 * maps one JSON state object onto the individual setters. The audio and video icons keep their
 * open or closed state in their view tags: the toggles flip that state and report it through
 * ClickCallback, and the set methods change it silently. While attached to a window the tile is
 * registered with EventBus and forwards first-frame events to RtcFrameManager.
 */
package cn.obvalia.talk.module.classroom.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import com.obvalia.callback.Teacher;
import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.util.animation.AnimationListenerAdapter;
import cn.htjyb.ui.ViewUtil;
import cn.obvalia.talk.module.classroom.manager.RtcFrameManager;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.listener.ClassRoomUserListener;
import cn.obvalia.talk.module.classroom.model.UserViewStyle;
import cn.obvalia.talk.module.classroom.util.ViewRecycler;
import cn.obvalia.talk.module.classroom.rtc.event.RtcEvent;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;

import org.json.JSONObject;

public class PictureBookUserView extends BaseClassRoomView implements ClassRoomUserListener {
    /**
     * The child view fields are assigned in onFinishInflate and stay null until the layout has
     * been inflated.
     */
    FrameLayout infoContainer;
    TextView centerTipView;
    PictureBookCircleView onlineDot;
    TextView nameView;
    ImageView videoIcon;
    ImageView audioIcon;
    TextView starCountView;
    View offlineMask;
    ImageView starImage;
    ImageView sendStarView;
    TextView errorTipView;
    LinearLayout errorTipContainer;
    LinearLayout bottomBarContainer;

    /**
     * Set by setUser. While it is null, or while no ClickCallback is set, taps on the audio and
     * video icons change nothing.
     */
    private Teacher user;
    private ImageView crownView;
    private ClickCallback clickCallback;

    /**
     * Position and size read from the JSON "location" object, kept so that applyLayoutParams can
     * rebuild the same params later. All four stay 0 until such an object has been seen.
     */
    private int layoutTop;
    private int layoutLeft;
    private int layoutWidth;
    private int layoutHeight;
    /**
     * Loaded on the first showSendStarAnim call and reused on every later run.
     */
    private Animation sendStarAnimation;
    /**
     * The view this tile currently hosts above the avatar. setUpVideoView replaces it.
     */
    private View videoView;

    public PictureBookUserView(@NonNull Context context) {
        super(context);
    }

    public PictureBookUserView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PictureBookUserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PictureBookUserView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Inflates with attachToRoot false, so the caller decides where the tile is added. The cast
     * works only if the layout's root element is this class. A null videoView leaves the tile
     * without a video view.
     */
    public static PictureBookUserView createView(Context context, ViewGroup parent, View videoView){
        PictureBookUserView userView = (PictureBookUserView) LayoutInflater.from(context).inflate(R.layout.view_course_picture_book_user, parent, false);
        userView.setUpVideoView(videoView);
        return userView;
    }

    /**
     * Builds a complete tile for a user. It hides the avatar and info views, hosts a hidden
     * SurfaceView, takes size and margins from jsonLayout, builds a border style with defaults and
     * adds the tile to parent. Because the FrameLayout params are set before addView, a later
     * showCrown finds the params and the parent it needs.
     */
    public static PictureBookUserView createUserView(ViewGroup parent, Teacher user, JSONObject jsonLayout) {
        PictureBookUserView userView = PictureBookUserView.createView(parent.getContext(), parent, null);
        userView.setUser(user);
        userView.setShowAvatarView(false);
        userView.setShowInfoView(false);
        SurfaceView videoView = new SurfaceView(parent.getContext());
        ViewUtil.setVisible(false, videoView);
        userView.setUpVideoView(videoView);
        userView.setLayoutParams(jsonLayout);


        // The default is 10dp converted to pixels. A JSON value is used as raw pixels, with no dp
        // conversion.
        int cornerRadius = jsonLayout.optInt("cornerRadius", DisplayUtils.dpToPx(10f, parent.getContext()));
        int borderColor;
        // For example, a JSON value of 0x2C9EEC, which has no alpha, becomes 0xFF2C9EEC. An alpha
        // already present in the value is replaced with FF.
        if (jsonLayout.has("borderColor")){
            // force an opaque alpha channel
            borderColor = jsonLayout.optInt("borderColor") | 0xFF000000;
        } else {
            borderColor = Color.parseColor("#2C9EEC");
        }

        int borderWidth;
        // The has() check keeps an explicit 0, meaning no border. Only a missing key falls back to
        // 2dp.
        if (jsonLayout.has("borderWidth")) {
            borderWidth = jsonLayout.optInt("borderWidth");
        } else {
            borderWidth = DisplayUtils.dpToPx(2, parent.getContext());
        }

        UserViewStyle userViewStyle = new UserViewStyle(borderColor, borderWidth, cornerRadius);

        userView.setUserViewStyle(userViewStyle);
        parent.addView(userView);
        return userView;
    }

    /**
     * Overload that takes JSON instead of LayoutParams. Without a "location" object, both the
     * current params and the cached fields stay unchanged. Missing keys inside it read as 0, which
     * gives a 0px size rather than match_parent.
     */
    private void setLayoutParams(JSONObject jsonLayout) {
        JSONObject jsonLocation = jsonLayout.optJSONObject("location");
        if (jsonLocation != null) {
            int width = jsonLocation.optInt("width");
            int height = jsonLocation.optInt("height");
            int leftMargin = jsonLocation.optInt("left");
            int top = jsonLocation.optInt("top");

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = top;

            layoutWidth = width;
            layoutHeight = height;
            layoutLeft = leftMargin;
            layoutTop = top;

            setLayoutParams(layoutParams);
        }
    }

    /**
     * Rebuilds the params from the cached location. Before any JSON location has been applied,
     * this produces a 0x0 tile at the parent's top-left corner.
     */
    public void applyLayoutParams(){
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
        layoutParams.leftMargin = layoutLeft;
        layoutParams.topMargin = layoutTop;

        setLayoutParams(layoutParams);
    }

    /**
     * EventBus finds this method by its name and calls it on the main thread, only while the tile
     * is registered. Every attached tile receives every such event and forwards the id in the
     * event data, whatever user the tile itself shows.
     */
    public void onEventMainThread(EventMessage eventMessage) {
        if (eventMessage != null
                && eventMessage.getType() == RtcEvent.ReceiveFirstFrameEvent
                && eventMessage.getData() != null) {
            String userId = eventMessage.getData().toString();
            RtcFrameManager.getInstance().notifyFirstFrame(userId);
        }
    }

    /**
     * user must not be null, because its getters are called at once. nameView must already be
     * bound by inflation.
     */
    public void setUser(Teacher user) {
        this.user = user;
        setUserAvatar(user.getAvatarUrl());
        nameView.setText(user.getName());
    }

    public Teacher getUser() {
        return user;
    }

    /**
     * A null argument is ignored. The new view is first detached from any other parent, the
     * previous view is removed from this tile, and the new one is inserted just above avatarView
     * in drawing order, filling the tile. If avatarView is not a child, indexOfChild gives -1 and
     * the video view goes to index 0.
     */
    @Override
    public void setUpVideoView(View videoView) {
        if (videoView != null) {
            ViewRecycler.removeFromParent(videoView);

            ViewRecycler.removeFromParent(this.videoView);

            this.videoView = videoView;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            layoutParams.gravity = Gravity.CENTER;
            this.videoView.setLayoutParams(layoutParams);

            int index = indexOfChild(avatarView);
            addView(this.videoView, index + 1);
        }
    }

    public void setUserNameVisibility(boolean visible) {
        ViewUtil.setVisible(visible, nameView);
    }

    public void setUserNickName(String userNickName) {
        nameView.setText(userNickName);
    }

    public void setShowInfoView(boolean show) {
        ViewUtil.setVisible(show, infoContainer);
    }

    /**
     * The bottom margin is chosen from the bottom bar's visibility at the moment of the call:
     * space_25 above a visible bar, space_5 otherwise. In bindJson the bar is updated after this
     * call. A null or empty tip hides the view and leaves the margin as it was.
     */
    public void setCenterTips(String tips) {
        boolean visible = !TextUtils.isEmpty(tips);

        if (visible) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) centerTipView.getLayoutParams();
            if (bottomBarContainer.getVisibility() == VISIBLE) {
                layoutParams.bottomMargin = (int) DisplayUtils.getDimension(getContext(), R.dimen.space_25);
            } else {
                layoutParams.bottomMargin = (int) DisplayUtils.getDimension(getContext(), R.dimen.space_5);
            }
            centerTipView.setLayoutParams(layoutParams);
        }

        centerTipView.setText(tips);
        ViewUtil.setVisible(visible, centerTipView);
    }

    /**
     * The text is set even when it is empty. Only the container's visibility depends on it.
     */
    public void setErrorMessage(String errorString) {
        boolean show = !TextUtils.isEmpty(errorString);
        errorTipView.setText(errorString);
        ViewUtil.setVisible(show, errorTipContainer);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach confine event delivery to the time the
        // tile is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onFinishInflate() {
        // avatarView and cartoonView are fields of BaseClassRoomView. They are bound here along
        // with this class's own views.
        super.onFinishInflate();
        infoContainer = (FrameLayout) findViewById(R.id.info_container);
        avatarView = (ImageView) findViewById(R.id.imvAvatar);
        centerTipView = (TextView) findViewById(R.id.tvCenterTip);
        onlineDot = (PictureBookCircleView) findViewById(R.id.online_dot);
        nameView = (TextView) findViewById(R.id.tvUserName);
        videoIcon = (ImageView) findViewById(R.id.video_options);
        audioIcon = (ImageView) findViewById(R.id.audio_options);
        starCountView = (TextView) findViewById(R.id.tvStarCount);
        offlineMask = findViewById(R.id.vOfflineMask);
        starImage = (ImageView) findViewById(R.id.imvStar);
        sendStarView = (ImageView) findViewById(R.id.send_star_count_anim);
        errorTipView = (TextView) findViewById(R.id.tvErrorTip);
        errorTipContainer = (LinearLayout) findViewById(R.id.llErrorTipContainer);
        bottomBarContainer = (LinearLayout) findViewById(R.id.ll_bottom_bar_container);
        cartoonView = (ImageView) findViewById(R.id.cartoon);

        // Taps on the two icons route through the same toggles that callers can invoke directly.
        findViewById(R.id.audio_options).setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                toggleAudio();
            }
        });

        findViewById(R.id.video_options).setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                toggleVideo();
            }
        });
    }


    // a non-null tag on the icon marks the stream as closed
    public void toggleAudio() {
        // The tag decides the direction: with no tag, the icon switches to its closed image, the
        // tag becomes true and the callback gets true; otherwise the reverse. toggleVideo reports
        // through the same onClick(userId, boolean) call, and nothing in the arguments tells the
        // two icons apart.
        if (clickCallback != null && getUser() != null) {
            if (audioIcon.getTag() == null) {
                audioIcon.setTag(true);
                audioIcon.setImageResource(R.drawable.icon_picbook_audio_close);
                if (clickCallback != null) {
                    clickCallback.onClick(user.getId(), true);
                }
            } else {
                audioIcon.setImageResource(R.drawable.icon_picbook_audio_open);
                audioIcon.setTag(null);

                if (clickCallback != null) {
                    clickCallback.onClick(user.getId(), false);
                }
            }
        }
    }

    public void toggleVideo() {
        // This changes only the icon and its tag. Unlike setVideoViewVisible, the hosted video
        // view's visibility is left as it is.
        if (clickCallback != null && getUser() != null) {
            if (videoIcon.getTag() == null) {
                videoIcon.setTag(true);
                videoIcon.setImageResource(R.drawable.icon_picbook_video_close);
                if (clickCallback != null) {
                    clickCallback.onClick(user.getId(), true);
                }
            } else {
                videoIcon.setTag(null);
                videoIcon.setImageResource(R.drawable.icon_picbook_video_open);
                if (clickCallback != null) {
                    clickCallback.onClick(user.getId(), false);
                }
            }
        }
    }

    /**
     * This is true after toggleVideo has switched the icon to closed or after
     * setVideoViewVisible(false). It is false before inflation.
     */
    public boolean isVideoMuted(){
        return videoIcon != null && videoIcon.getTag() != null;
    }

    public void setUpClickListener(ClickCallback callback){
        clickCallback = callback;
    }

    /**
     * Gives the star image's centre in window coordinates. For example, a 24x24 star at (300,40)
     * gives (312,52). Before layout the width and height are 0, so the result is just the top-left
     * corner.
     */
    public Point getStarPoint() {
        Point point = new Point();
        int[] temp = new int[2];
        starImage.getLocationInWindow(temp);
        point.x = temp[0] + (starImage.getWidth() >> 1);
        point.y = temp[1] + (starImage.getHeight() >> 1);

        return point;
    }

    public void showSendStarAnim(int cnCount) {
        int imageId;
        // Only 1 and 2 have their own images. Any other count, including 0 or negative values,
        // shows the three-star image.
        if (cnCount == 1) {
            imageId = R.drawable.picbook_send_star_one;
        } else if (cnCount == 2) {
            imageId = R.drawable.picbook_send_star_two;
        } else {
            imageId = R.drawable.picbook_send_star_three;
        }

        sendStarView.setImageResource(imageId);
        ViewUtil.setVisible(true, sendStarView);

        // One Animation object is shared across calls. Its end listener hides the image after each
        // run, and a call made mid-run restarts the animation.
        if (sendStarAnimation == null) {
            sendStarAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.picbook_send_star_translate);
            sendStarAnimation.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    ViewUtil.setVisible(false, sendStarView);
                }
            });
        }

        sendStarView.startAnimation(sendStarAnimation);
    }

    /**
     * Missing keys fall back to defaults: false for the booleans, an empty tip (which hides the
     * tip view) and 0 stars. The bottom bar defaults to shown. Each call also reapplies the
     * crown's border style.
     */
    public void bindJson(JSONObject json) {
        logDebug(json.toString());

        boolean showMask = json.optBoolean("showMask");
        boolean showMute = json.optBoolean("closeAudio");
        boolean showCrown = json.optBoolean("showCrown");
        boolean online = json.optBoolean("online");
        boolean showVideoIcon = json.optBoolean("showVideoIcon");
        boolean showAudioIcon = json.optBoolean("showAudioIcon");
        String tip = json.optString("tip");
        int starCount = json.optInt("starcn");

        setVideoIconVisible(showVideoIcon);
        setAudioIconVisible(showAudioIcon);
        setOfflineMaskVisible(showMask);
        setSpeakingState(showMute);
        showCrown(showCrown);
        setOnlineDotState(online);
        setCenterTips(tip);
        setStarCount(starCount);

        applyBottomBarFromJson(json);
    }

    /**
     * has() is needed because optBoolean would return false for a missing key. The bar stays
     * visible unless "showBottomBar" explicitly says false.
     */
    private void applyBottomBarFromJson(JSONObject json) {
        boolean showBottomBar;
        if (json.has("showBottomBar")) {
            showBottomBar = json.optBoolean("showBottomBar");
        } else {
            showBottomBar = true;
        }

        setShowBottomBar(showBottomBar);
    }

    public void setShowBottomBar(boolean show) {
        ViewUtil.setVisible(show, bottomBarContainer);
    }

    public void setVideoIconVisible(boolean visible){
        ViewUtil.setVisible(visible, videoIcon);
    }

    public void setAudioIconVisible(boolean visible){
        ViewUtil.setVisible(visible, audioIcon);
    }

    public void setStarCount(int count) {
        starCountView.setText(String.valueOf(count));
    }

    /**
     * The colour goes through PictureBookCircleView.setBackgroundColor, which recolours and
     * redraws the dot itself.
     */
    public void setOnlineDotState(boolean bOnline) {
        int colorId;
        if (bOnline) {
            colorId = R.color.c_6CEB61;
        } else {
            colorId = R.color.c_FF3332;
        }
        onlineDot.setBackgroundColor(getResources().getColor(colorId));
    }

    @Override
    public void setVideoViewVisible(boolean visible) {
        videoIcon.setTag(visible ? null : true);
        int imgId;
        if (visible) {
            imgId = R.drawable.icon_picbook_video_open;
        } else {
            imgId = R.drawable.icon_picbook_video_close;
        }
        videoIcon.setImageResource(imgId);

        ViewUtil.setVisible(visible, videoView);
    }

    /**
     * Sets the audio icon silently: the tag is true and the image closed when muted, and the
     * callback is not called. The next toggleAudio therefore reverses this state.
     */
    public void setAudioMuted(boolean muted) {
        int imgId;
        if (muted) {
            imgId = R.drawable.icon_picbook_audio_close;
        } else {
            imgId = R.drawable.icon_picbook_audio_open;
        }

        if (audioIcon != null) {
            audioIcon.setTag(muted ? true : null);
            audioIcon.setImageResource(imgId);
        }
    }

    /**
     * The crown is a sibling view in the parent, not a child of the tile. It is created once, on
     * the first call that finds FrameLayout params and a ViewGroup parent, and placed at this
     * tile's margins minus the space_6 and space_7 dimensions, so it sits up and to the left of
     * the tile. Later moves of the tile do not move it. If the conditions fail, only a log is
     * written and the border style is left unchanged.
     */
    public void showCrown(boolean show) {

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Once the crown exists, the parent check is no longer needed, because the crown is
        // already attached.
        if (layoutParams instanceof FrameLayout.LayoutParams
                && (crownView != null || getParent() instanceof ViewGroup)) {
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
            if (crownView == null) {
                crownView = new ImageView(getContext());
                FrameLayout.LayoutParams crownParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                crownView.setImageResource(R.drawable.icon_picbook_new_crown);

                int xOffset = (int) DisplayUtils.getDimension(getContext(), R.dimen.space_6);
                int yOffset = (int) DisplayUtils.getDimension(getContext(), R.dimen.space_7);

                crownParams.leftMargin = frameLayoutParams.leftMargin - xOffset;
                crownParams.topMargin = frameLayoutParams.topMargin - yOffset;

                crownView.setLayoutParams(crownParams);

                ((ViewGroup) getParent()).addView(crownView);
            }

            applyCrownStyle(show);
        } else {
            logDebug("parent params invalid");
        }
    }

    /**
     * Sets the crown's visibility and always resets the border: 2dp wide with a 10dp corner, using
     * c_ffde00 when shown and c_2c9eec otherwise. This replaces any border style that
     * createUserView built from JSON.
     */
    private void applyCrownStyle(boolean show) {
        ViewUtil.setVisible(show, crownView);

        int borderWidth = DisplayUtils.dpToPx(2, getContext());
        int cornerRadius = DisplayUtils.dpToPx(10, getContext());


        if (show) {
            UserViewStyle style = new UserViewStyle(
                    getResources().getColor(R.color.c_ffde00),
                    borderWidth, cornerRadius);
            setUserViewStyle(style);
        } else {
            UserViewStyle style = new UserViewStyle(
                    getResources().getColor(R.color.c_2c9eec),
                    borderWidth, cornerRadius);
            setUserViewStyle(style);
        }
    }

    public void setSpeakingState(boolean isSpeaking) {
    }

    public void setOfflineMaskVisible(boolean visible) {
        ViewUtil.setVisible(visible, offlineMask);
    }

    private void logDebug(String message) {
        Log.e("===test===", message);
    }

    /**
     * Receives the user id and a boolean that is true when the icon has just switched to its
     * closed image.
     */
    public interface ClickCallback{
        void onClick(long userId, boolean open);
    }
}
