package com.obvalia.utils;

import android.os.Build;

/**
 * The platform version the app runs on.
 */
public class SdkUtils {

    /** Whether the device runs API level {@code level} or later. */
    public static boolean isSdkAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }
}
