package com.obvalia.talk.baseui.utils;

import android.os.Build;

public class ScreenUtils {

    /**
     * From Android 5 on, the screens draw under a translucent status bar.
     */
    public static boolean isTranslucentStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
