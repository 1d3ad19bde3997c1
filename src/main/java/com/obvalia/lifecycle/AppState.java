package com.obvalia.lifecycle;

import android.app.ActivityManager;

/**
 * Whether the app is in front of the user.
 */
public class AppState {
    private static final AppState sInstance = new AppState();

    public static AppState getInstance() {
        return sInstance;
    }

    /**
     * No screen of the app is visible.
     */
    public boolean isBackground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    private static volatile boolean sMainUiReady;

    /** The main screen has shown its first frame. */
    public static void setMainUiReady(boolean ready) {
        sMainUiReady = ready;
    }
}
