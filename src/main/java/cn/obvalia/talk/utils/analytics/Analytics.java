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
}
