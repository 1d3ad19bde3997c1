package cn.obvalia.talk.module.classroom.classroom.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obvalia.utils.DisplayUtils;

/**
 * Sizes of the classroom's parts, from the screen's size taken at start (init): the content area
 * (below the title bar, less the user column when there are several users), the whiteboard of the
 * portrait layout (4:3 across the width) and a floating video (a fifth of the board's width, a
 * third taller for the name).
 */
public final class ClassRoomSizeHelper {
    public static final ClassRoomSizeHelper INSTANCE = new ClassRoomSizeHelper();

    private int screenWidth;
    private int screenHeight;

    private ClassRoomSizeHelper() {
    }

    /** Landscape sizes: the long side is the width. */
    public void init(Activity activity) {
        int width = DisplayUtils.getScreenWidth(activity);
        int height = DisplayUtils.screenHeight(activity);
        screenWidth = Math.max(width, height);
        screenHeight = Math.min(width, height);
    }

    public int getStatusBarOffset(Context context) {
        return 0;
    }

    /** The top of the content: the title bar's height (40dp), 10dp more with several users. */
    public int getContentTop(Context context, boolean multiUser) {
        return DisplayUtils.dpToPx(multiUser ? 50 : 40, context);
    }

    public int getContentHeight(Context context, boolean multiUser) {
        return screenHeight - getContentTop(context, multiUser) - DisplayUtils.dpToPx(10, context);
    }

    public int getContentWidth(Context context, boolean multiUser) {
        return screenWidth - DisplayUtils.dpToPx(20, context);
    }

    public int getPortraitWhiteBoardWidth() {
        return screenHeight;
    }

    public int getPortraitWhiteBoardHeight() {
        return screenHeight * 3 / 4;
    }

    public int getFloatingVideoWidth(View whiteBoardView) {
        return whiteBoardView.getWidth() / 5;
    }

    public int getFloatingVideoHeight(Context context, View whiteBoardView) {
        return getFloatingVideoWidth(whiteBoardView) * 4 / 3;
    }
}
