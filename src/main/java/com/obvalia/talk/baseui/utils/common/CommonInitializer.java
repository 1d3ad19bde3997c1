package com.obvalia.talk.baseui.utils.common;

import android.content.Context;

import com.obvalia.utils.ContextUtil;

/**
 * The shared helpers' start in every process: they read the application context.
 */
public class CommonInitializer {

    public static void init(Context context) {
        ContextUtil.init(context.getApplicationContext());
    }
}
