package cn.obvalia.talk.module.classroom.sdk;

import android.content.Context;

/**
 * The classroom engine's start; the engine is a host that does not run here, so it only keeps
 * the context, and reports the classroom that the last run left without leaving it.
 */
public class ClassroomSdk {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        cn.obvalia.talk.module.classroom.performance.AbnormityMonitor.Companion.reportSavedRoomInfoAsync();
    }
}
