package cn.obvalia.talk.utils.stat;

import android.content.Context;

import cn.obvalia.talk.utils.analytics.Analytics;

/**
 * The app's page statistics, through its analytics.
 */
public class StatHelper {

    public static void onEvent(Context context, String eventId, String label) {
        Analytics.event(context, eventId, label);
    }
}
