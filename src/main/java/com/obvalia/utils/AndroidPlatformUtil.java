package com.obvalia.utils;

import android.app.Activity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/**
 * Facts of the device's platform.
 */
public class AndroidPlatformUtil {

    /** True when the device has an on-screen navigation bar (no hardware menu or back key). */
    public static boolean hasNavigationBar(Activity activity) {
        return !ViewConfiguration.get(activity).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }
}
