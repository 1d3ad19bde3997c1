package cn.htjyb.net;

import android.content.Context;

/**
 * The network library's start: it keeps the application context.
 */
public class NetModule {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
