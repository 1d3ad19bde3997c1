/*
 * Keeps the application context from init, resolves string resources with it on the calling thread
 * and posts each toast to the main looper. init must run before any show, since the context stays
 * null until then.
 */
package com.obvalia.utils.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts, shown on the main thread from any thread.
 */
public class ToastUtil {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** A short toast on the main thread. */
    public static void show(CharSequence message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public static void show(int stringRes) {
        show(sContext.getString(stringRes));
    }

    public static void showLong(CharSequence message) {
        toast(message, Toast.LENGTH_LONG);
    }

    public static void showLong(int stringRes) {
        showLong(sContext.getString(stringRes));
    }

    private static void toast(CharSequence message, int duration) {
        // Creates a new main-looper Handler on each call; because the toast is posted, it appears
        // a moment later even when called from the main thread.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(sContext, message, duration).show());
    }
}
