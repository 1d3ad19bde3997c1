/*
 * A framed tile that shows a user's avatar image, with an optional video view inserted just above
 * it inside the rounded inner container. setUpVideoView adopts a view, resizes it to match the
 * container, hides it and routes taps on it to the tile's own click listener; the visibility
 * setters reveal it later. notifyVideoFloat detaches the video view and hands it to a
 * VideoFloatListener, leaving the tile without one until setUpVideoView is called again. The inner
 * views are bound in onFinishInflate, so the methods that use them need the tile inflated from a
 * layout providing container, outerContainer and imvAvatar.
 */
package cn.obvalia.talk.module.classroom.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.image.ImageLoaders;
import cn.htjyb.ui.widget.CornerFrameLayout;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.listener.ClassRoomUserListener;
import cn.obvalia.talk.module.classroom.util.ViewRecycler;
import com.obvalia.utils.DisplayUtils;

public class PrepareUserView extends FrameLayout implements View.OnClickListener, ClassRoomUserListener {
    private CornerFrameLayout container;
    private FrameLayout outerContainer;
    private ImageView avatarView;
    private View videoView;
    private long userId;
    /**
     * Changes only when setUserAvatar receives a non-empty URL. It stays "" otherwise.
     */
    private String avatarUrl = "";
    private VideoFloatListener videoFloatListener;

    public PrepareUserView(Context context) {
        // All shorter constructors chain down to the three-argument one.
        this(context, null);
    }

    public PrepareUserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrepareUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PrepareUserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public View getVideoView() {
        return videoView;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Unlike setUserAvatar, this neither filters empty URLs nor records the URL, so getUserAvatar
     * does not reflect a poster.
     */
    public void setPoster(String posterUrl) {
        ImageLoaders.instance().display(posterUrl, avatarView);
    }

    public void setPostViewVisibility(boolean show) {
        if (this.avatarView != null) {
            if (show) {
                avatarView.setVisibility(VISIBLE);
            } else {
                avatarView.setVisibility(GONE);
            }
        }
    }

    public void setVideoViewVisibility(boolean show) {
        if (this.videoView != null) {
            if (show) {
                videoView.setVisibility(VISIBLE);
            } else {
                videoView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setUpVideoView(View videoView) {
        // A null argument is ignored. The previous video view is detached and replaced, and the
        // new one is placed just above avatarView inside container; if avatarView is not found,
        // index -1 + 1 puts it at the bottom.
        if (videoView != null) {
            if (videoView.getParent() != null) {
                ViewRecycler.removeFromParent(videoView);
            }

            if (this.videoView != null) {
                ViewRecycler.removeFromParent(this.videoView);
                this.videoView = null;
            }

            this.videoView = videoView;

            int index = container.indexOfChild(avatarView);

            // Runs after this.videoView is assigned, so the match-parent params apply to the new
            // view.
            setVideoSize(0, 0);
            // Taps on the video view reach onClick, which forwards them as a click on the whole
            // tile.
            videoView.setOnClickListener(this);
            videoView.setVisibility(GONE);
            container.addView(videoView, index + 1);
        }
    }

    // a size of 0 means match_parent
    public void setVideoSize(int width, int height) {
        // -1 is MATCH_PARENT. For example, (320, 0) gives a view 320px wide at full height,
        // centred in container.
        if (videoView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    width != 0 ? width : -1,
                    height != 0 ? height : -1);
            layoutParams.gravity = Gravity.CENTER;
            videoView.setLayoutParams(layoutParams);
        }
    }

    private void bindViews() {
        container = (CornerFrameLayout) findViewById(R.id.container);
        outerContainer = (FrameLayout) findViewById(R.id.outerContainer);
        avatarView = (ImageView) findViewById(R.id.imvAvatar);
    }

    public void setOnVideoFloatListener(VideoFloatListener listener) {
        videoFloatListener = listener;
    }

    /**
     * Floats the video with both values at 0.0, which detaches it from this tile like any other
     * float.
     */
    public void dismissVideoFloat() {
        if (this.videoFloatListener != null && videoView != null) {
            notifyVideoFloat(0.0, 0.0);
        }

    }

    public void notifyVideoFloat(double x, double y) {
        // The view is detached and the field cleared before the listener runs, so the listener
        // receives a parentless view. If userId is 0 or negative, the view is still detached and
        // dropped, but no listener is called.
        if (this.videoFloatListener != null && videoView != null) {
            View videoView = this.videoView;
            ViewRecycler.removeFromParent(this.videoView);
            this.videoView = null;

            if (userId > 0) {
                videoFloatListener.onVideoFloat(videoView, userId, x, y);
            }
        }
    }

    /**
     * width is in dp and becomes equal padding on all four sides. For example, 2dp at a density of
     * 3 gives 6px.
     */
    public void setBorderWidth(int width) {
        if (outerContainer != null) {
            int widthPx = DisplayUtils.dpToPx(width, getContext());
            outerContainer.setPadding(widthPx, widthPx, widthPx, widthPx);
        }
    }

    /**
     * Turns a tap on the video view into performClick, so the tile's own OnClickListener handles
     * it.
     */
    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        performClick();
    }

    /**
     * A null or empty URL is ignored, keeping both the previous image and the stored URL.
     */
    public void setUserAvatar(String avatarUrl) {
        if (!TextUtils.isEmpty(avatarUrl)) {
            this.avatarUrl = avatarUrl;
            ImageLoaders.instance().display(avatarUrl, avatarView);
        }
    }

    /**
     * Behaves the same as setVideoViewVisibility: GONE when hidden, and nothing happens while no
     * video view is set.
     */
    public void setVideoViewVisible(boolean isVisible) {
        if (videoView != null) {
            if (isVisible) {
                videoView.setVisibility(VISIBLE);
            } else {
                videoView.setVisibility(GONE);
            }
        }

    }

    public String getUserAvatar() {
        return avatarUrl;
    }

    /**
     * Receives the detached video view and the owning user id, together with the two values passed
     * to notifyVideoFloat.
     */
    public interface VideoFloatListener {
        void onVideoFloat(View videoView, long userId, double touchProgress, double displacementProgress);
    }
}
