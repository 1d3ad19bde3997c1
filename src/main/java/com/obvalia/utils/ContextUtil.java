package com.obvalia.utils;

import android.content.Context;

/**
 * The application context for code that has no context of its own.
 */
public class ContextUtil {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
