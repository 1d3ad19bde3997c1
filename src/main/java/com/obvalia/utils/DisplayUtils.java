/*
 * Static helpers that read screen metrics and configuration from a context's resources, convert dp
 * and sp to whole pixels, find the current process's name and reach system services for the
 * keyboard, vibration and the store page. The overloads without a context use the application
 * context from ContextUtil, so ContextUtil.init must have run before them. When a system service
 * comes back null, the step that needs it is skipped rather than called.
 */
package com.obvalia.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen sizes and process facts.
 */
public class DisplayUtils {

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int statusBarHeight(Context context) {
        // Looks up the platform's own dimension by name; an id of 0 means the resource is absent,
        // and the height is then reported as 0.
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
        // Masks out the size bits of screenLayout and compares them; the size constants rise from
        // small to extra-large, so large and extra-large both pass.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The main process is the one named after the package; ":push", ":patch" and the like are
     * not.
     */
    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context, Process.myPid());
        // A null name, when no running process matches our pid, is also treated as the main
        // process.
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
        // Compares only the language code, so Chinese in any region counts.
        return "zh".equals(java.util.Locale.getDefault().getLanguage());
    }

    /** Opens the app's page in the store, where one is installed. */
    public static void rateApp(Activity activity) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("market://details?id=" + activity.getPackageName()));
        // resolveActivity is null when no installed app handles market links; starting the intent
        // then would throw, so nothing happens instead.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int getColor(int colorRes) {
        return getColor(ContextUtil.getContext(), colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return getDrawable(ContextUtil.getContext(), drawableRes);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel rather than truncating: 10 dp at
        // density 1.5 is 15.0 and gives 15, while 1 dp at 1.5 is 1.5 and gives 2.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        // The same rounding, with the user's font scale applied on top of the density.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(View input, Context context) {
        // Focus is taken first so the keyboard has a view to attach to; SHOW_IMPLICIT marks the
        // request as not explicitly asked for by the user.
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isSdkAtLeast(int version) {
        return android.os.Build.VERSION.SDK_INT >= version;
    }

    /** The same conversions with the value first (the form that the moments' screens call). */
    public static int dpToPx(float dp, Context context) {
        // Only the argument order differs; each overload delegates to the context-first version,
        // so both forms round the same way.
        return dpToPx(context, dp);
    }

    public static int spToPx(float sp, Context context) {
        return spToPx(context, sp);
    }

    /** Vibrates in the pattern (off and on times in ms), from the repeat index on until cancelled; -1 once. */
    public static void vibrate(long[] pattern, int repeat, Context context) {
        android.os.Vibrator vibrator = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(pattern, repeat);
        }
    }

    public static void cancelVibrate(Context context) {
        android.os.Vibrator vibrator = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
