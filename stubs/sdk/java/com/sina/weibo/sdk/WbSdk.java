package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Stand-in for the Sina Weibo SDK's entry (sign-in and share; the served SDK no longer has this
 * class): install keeps the app's key; nothing reaches Weibo.
 */
public class WbSdk {
    private static AuthInfo sAuthInfo;

    public static void install(Context context, AuthInfo authInfo) {
        sAuthInfo = authInfo;
    }
}
