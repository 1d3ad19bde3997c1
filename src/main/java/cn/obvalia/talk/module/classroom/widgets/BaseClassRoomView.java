/*
 * Holds the user shown in a classroom tile and drives the tile's avatar and frame. The avatar
 * methods act only when avatarView is non-null, so they do nothing until it is assigned.
 * setUserViewStyle paints the border as a rounded, colored background and pads the content in by
 * the border width, so the colored edge shows around the children.
 */
package cn.obvalia.talk.module.classroom.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvalia.callback.Teacher;

import cn.htjyb.image.ImageLoaders;
import cn.obvalia.talk.module.classroom.model.UserViewStyle;

/**
 * What the classroom's user tiles share: the user, the avatar (or a cartoon) under the video,
 * and the tile's frame.
 */
public class BaseClassRoomView extends FrameLayout {
    /**
     * Null until assigned; setShowAvatarView and setUserAvatar check for null and otherwise leave
     * the tile alone.
     */
    protected ImageView avatarView;
    protected ImageView cartoonView;
    protected View videoView;
    private Teacher userInfo;

    public BaseClassRoomView(Context context) {
        super(context);
    }

    public BaseClassRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseClassRoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseClassRoomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public Teacher getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Teacher user) {
        userInfo = user;
    }

    public void setShowAvatarView(boolean show) {
        if (avatarView != null) {
            avatarView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * A null or empty url is skipped, so the avatar keeps whatever image it last showed.
     */
    public void setUserAvatar(String url) {
        if (avatarView != null && url != null && !url.isEmpty()) {
            ImageLoaders.instance().display(url, avatarView);
        }
    }

    /** The border as the tile's rounded background, the content inside it. */
    public void setUserViewStyle(UserViewStyle style) {
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(style.borderColor);
        frame.setCornerRadius(style.cornerSize);
        setBackground(frame);
        // Equal padding on all sides makes the background visible as a ring borderSize wide: with
        // borderSize 4, a 100-pixel-wide tile lays its children out in the middle 92 pixels.
        setPadding(style.borderSize, style.borderSize, style.borderSize, style.borderSize);
    }
}
