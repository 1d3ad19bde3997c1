package cn.obvalia.talk.utils.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether the app runs as a debuggable build, read at start.
 */
public class EnvChecker {
    private static boolean sDebuggable;

    public static void init(Context context) {
        sDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
