/*
 * Writes debug and error messages to Logcat under one shared tag.
 */
package com.obvalia.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "talk";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
