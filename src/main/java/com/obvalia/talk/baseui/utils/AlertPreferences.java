package com.obvalia.talk.baseui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvalia.utils.ContextUtil;

/**
 * The app's small settings, kept in the preferences.
 */
public class AlertPreferences {
    private static final String K_NAME = "alert_preferences";

    private static SharedPreferences preferences() {
        return ContextUtil.getContext().getSharedPreferences(K_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
