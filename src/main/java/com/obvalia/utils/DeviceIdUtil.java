/*
 * Keeps one random id in private preferences and creates it on the first call. The method is
 * synchronized, so two threads making that first call at once cannot store different ids.
 */
package com.obvalia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * One id per installation, made on first use and kept in the preferences.
 */
public class DeviceIdUtil {
    private static final String K_PREFS = "device";
    private static final String K_DEVICE_ID = "device_id";

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(K_PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(K_DEVICE_ID, null);
        if (id == null) {
            // A random UUID with its dashes removed, which leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(K_DEVICE_ID, id).apply();
        }
        return id;
    }
}
