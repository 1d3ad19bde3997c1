package cn.obvalia.talk.module.classroom.classroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvalia.callback.Teacher;

/**
 * A user's video floated onto the whiteboard: the video over a round default background, with a
 * close button for the teacher. Closing puts the video back (the close signal of the room: the
 * position 0,0); a drop reports where it landed.
 */
public class FloatingVideoView extends FrameLayout {
    /** The floating video was closed (position 0,0). */
    public interface OnCloseFloatingVideo {
        void onFloatingVideoPosition(long userId, float xPercent, float yPercent);
    }

    /** The floating video was dropped at a point of the board. */
    public interface OnFloatingVideoMove {
        void onFloatingVideoMoved(long userId, Point location);
    }

    private final ImageView background;
    private final ImageView closeButton;
    private View videoView;
    private Teacher user;
    private OnCloseFloatingVideo closeListener;
    private OnFloatingVideoMove moveListener;

    public FloatingVideoView(Context context) {
        super(context);
        background = new ImageView(context);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        closeButton = new ImageView(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setOnClickListener(v -> closeVideo());
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnCloseFloatingVideo(OnCloseFloatingVideo listener) {
        closeListener = listener;
    }

    public void setOnFloatingVideoMove(OnFloatingVideoMove listener) {
        moveListener = listener;
    }

    public void setShowCloseButton(boolean show) {
        closeButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setDefaultBackground(int radius, Bitmap bitmap) {
        background.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    public View getVideoView() {
        return videoView;
    }

    /** The video shows here (a size of 0 fills the view). */
    public void showVideo(View video, Teacher user, int width, int height) {
        this.user = user;
        if (video == null) {
            return;
        }
        if (video.getParent() instanceof ViewGroup) {
            ((ViewGroup) video.getParent()).removeView(video);
        }
        if (videoView != null && videoView != video) {
            removeView(videoView);
        }
        videoView = video;
        LayoutParams params = width * height == 0
                ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                : new LayoutParams(width, height);
        addView(video, 1, params);
        setVisibility(VISIBLE);
    }

    public void setVideoOn(boolean on) {
        if (videoView != null) {
            videoView.setVisibility(on ? VISIBLE : INVISIBLE);
        }
    }

    /** The drop point (the view's centre) goes to the listener. */
    public void notifyMoved() {
        if (moveListener != null && user != null) {
            moveListener.onFloatingVideoMoved(user.getId(), new Point((int) getX() + getWidth() / 2, (int) getY() + getHeight() / 2));
        }
    }

    public void closeVideo() {
        if (videoView != null) {
            removeView(videoView);
            videoView = null;
        }
        setVisibility(GONE);
        if (closeListener != null && user != null) {
            closeListener.onFloatingVideoPosition(user.getId(), 0, 0);
        }
    }
}
