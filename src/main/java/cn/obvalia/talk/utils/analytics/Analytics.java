package cn.obvalia.talk.utils.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The app's analytics events, handed to Umeng.
 */
public class Analytics {

    public static void event(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    /** A line for the analytics log. */
    public static void log(String tag, String message) {
        com.obvalia.utils.Logger.log(tag + ": " + message);
    }

    /** An error caught by the app, for the analytics log. */
    public static void logError(String tag, String message) {
        com.obvalia.utils.Logger.error(tag + ": " + message);
    }

    /** A value of a reported process (a watch time, a completion tag). */
    public static void report(Context context, String processId, String value) {
        MobclickAgent.onEvent(context, processId, value);
    }
}
