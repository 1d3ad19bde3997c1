package com.meiqia.core;

import android.content.Context;

/**
 * Stand-in for the Meiqia SDK's client (minified names): reading the unread messages, closing
 * and leaving the conversation do nothing here.
 */
public class a_2 {
    private static final a_2 sInstance = new a_2();

    public static a_2 a(Context context) {
        return sInstance;
    }

    public void a() {
    }

    public void e() {
    }

    public void f() {
    }
}
