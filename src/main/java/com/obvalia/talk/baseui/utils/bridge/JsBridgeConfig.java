package com.obvalia.talk.baseui.utils.bridge;

import android.content.Context;

/**
 * What the JS bridge tells pages about the app: its package.
 */
public class JsBridgeConfig {
    public final String packageName;

    private JsBridgeConfig(String packageName) {
        this.packageName = packageName;
    }

    public static JsBridgeConfig create(Context context) {
        return new JsBridgeConfig(context.getPackageName());
    }
}
