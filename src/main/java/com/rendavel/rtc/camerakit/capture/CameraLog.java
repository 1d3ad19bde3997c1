/*
 * Static helpers send the camera kit's messages to Android's Log at debug, info, warn and error
 * levels, all under one tag.
 */
package com.rendavel.rtc.camerakit.capture;

import android.util.Log;

/**
 * The camera kit's log (tag "camera").
 */
class CameraLog {
    private static final String TAG = "camera";

    static void debug(String message) {
        Log.d(TAG, message);
    }

    static void info(String message) {
        Log.i(TAG, message);
    }

    static void warn(String message) {
        Log.w(TAG, message);
    }

    static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
