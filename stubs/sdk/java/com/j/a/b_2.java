package com.j.a;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics agent under the minified names that the start-up uses (debug
 * mode, scenario type, exception catching); events go to com.umeng.analytics.MobclickAgent.
 */
public class b_2 {
    /** The analytics scenario. */
    public enum a_2 {
        E_UM_NORMAL
    }

    private static a_2 sScenario;

    public static void a(boolean debug) {
    }

    public static void a(Context context, a_2 scenario) {
        sScenario = scenario;
    }

    public static void b(boolean catchUncaughtExceptions) {
    }
}
