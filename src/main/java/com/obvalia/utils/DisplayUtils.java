package com.obvalia.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;

/**
 * Screen sizes and process facts.
 */
public class DisplayUtils {

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int statusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static float getDimension(Context context, int resId) {
        return context.getResources().getDimension(resId);
    }

    /**
     * A large or extra-large screen counts as a pad.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The main process is the one named after the package; ":push", ":patch" and the like are
     * not.
     */
    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context, Process.myPid());
        return name == null || context.getPackageName().equals(name);
    }

    /**
     * The name of the app's process {@code pid}, or null if it is not one of them.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** True when the device's language is Chinese. */
    public static boolean isChineseLanguage() {
        return "zh".equals(java.util.Locale.getDefault().getLanguage());
    }
}
