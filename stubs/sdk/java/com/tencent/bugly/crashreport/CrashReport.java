/*
 * Unlike Bugly, nothing is uploaded: the default handler installed below only logs each uncaught
 * crash with the extras the app's callback returns, then passes it on.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Bugly's crash reporting (its service can't be reached here): a crash is written
 * to the log with the extra values that the app's callback adds; nothing is uploaded.
 */
public class CrashReport {
    private static String sUserId = "";

    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        private CrashHandleCallback callback = new CrashHandleCallback();

        public UserStrategy(Context context) {
        }

        /**
         * Ignored here, unlike Bugly, which records the channel with each report, as it does the
         * version and package name set below.
         */
        public UserStrategy setAppChannel(String channel) {
            return this;
        }

        public UserStrategy setAppVersion(String version) {
            return this;
        }

        public UserStrategy setAppPackageName(String packageName) {
            return this;
        }

        public UserStrategy setCrashHandleCallback(CrashHandleCallback crashHandleCallback) {
            callback = crashHandleCallback;
            return this;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            Map<String, String> extras = strategy.callback.onCrashHandleStart(0, error.getClass().getName(),
                    String.valueOf(error.getMessage()), Log.getStackTraceString(error));
            Log.e("CrashReport", "crash of user " + sUserId + " " + extras, error);
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }
}
