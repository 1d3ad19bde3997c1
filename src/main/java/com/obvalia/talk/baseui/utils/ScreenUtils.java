package com.obvalia.talk.baseui.utils;

import android.os.Build;

public class ScreenUtils {

    /**
     * From Android 5 on, the screens draw under a translucent status bar.
     */
    public static boolean isTranslucentStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Dark (true) or light status-bar text on the screen. */
    public static void setStatusBarDarkFont(android.app.Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            android.view.View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** The status bar of a screen: drawn over (immersive) or hidden (full screen). */
    public static class StatusBarState {
        /** Whether a screen can draw under a translucent status bar. */
        public static boolean supportsImmersion() {
            return isTranslucentStatusBar();
        }

        public static void setImmersive(android.app.Activity activity, boolean darkText, boolean immersive) {
            if (immersive && isTranslucentStatusBar()) {
                android.view.View decor = activity.getWindow().getDecorView();
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                activity.getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
            }
            setStatusBarDarkFont(activity, darkText);
        }

        public static void applyFullScreen(android.app.Activity activity) {
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hidden = true;
        }

        private static boolean hidden;

        /** Whether a screen has hidden the status bar (full screen). */
        public static boolean isHidden() {
            return hidden;
        }

        /** Whether screens are drawn under the status bar, as setImmersive draws them where it can. */
        public static boolean isImmersive() {
            return isTranslucentStatusBar();
        }
    }
}
