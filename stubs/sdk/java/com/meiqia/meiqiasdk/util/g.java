package com.meiqia.meiqiasdk.util;

import android.content.Context;

/**
 * Stand-in for the Meiqia customer-service SDK's set-up (minified name, as the callers use it):
 * no customer-service connection runs here, so the start callback hears a failure.
 */
public class g {
    private static com.meiqia.meiqiasdk.a.b_2 sLifecycle;

    /** Starts the SDK for the app key; the callback hears that it could not connect. */
    public static void a(Context context, String appKey, com.meiqia.core.c.l callback) {
        callback.a(-1, "customer service is not available");
    }

    /** The conversation screen's lifecycle callback. */
    public static void a(com.meiqia.meiqiasdk.a.b_2 callback) {
        sLifecycle = callback;
    }
}
