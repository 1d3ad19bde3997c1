package com.obvalia.utils;

import android.os.Build;

/**
 * The Android version that the app runs on.
 */
public final class VersionUtils {
    private VersionUtils() {
    }

    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }
}
