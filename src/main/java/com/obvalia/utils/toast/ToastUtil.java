package com.obvalia.utils.toast;

import android.content.Context;

public class ToastUtil {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** A short toast on the main thread. */
    public static void show(String message) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() ->
                android.widget.Toast.makeText(sContext, message, android.widget.Toast.LENGTH_SHORT).show());
    }
}
