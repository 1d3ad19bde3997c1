package cn.htjyb.env;

import android.content.Context;

/**
 * The process's environment: the application context that the base libraries read.
 */
public class AppEnvironment {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
