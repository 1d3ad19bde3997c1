package me.jessyan.autosize.utils;

import android.util.Log;

/**
 * Stand-in for AndroidAutoSize's log helper.
 */
public class LogUtils {
    public static void d(String message) {
        Log.d("AutoSize", message);
    }
}
