package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for Tencent X5's QbSdk (the served SDK reaches Tencent at start): no X5 core is loaded, so
 * the web views run on the platform WebView, as after forceSysWebView.
 */
public class QbSdk {
    private static boolean sSysWebViewForced;

    /** Told whether the X5 core was loaded; it never is here. */
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }

    public static void forceSysWebView() {
        sSysWebViewForced = true;
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
