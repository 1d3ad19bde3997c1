package com.obvalia.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's event log: events are queued by send and handed to Umeng by flush.
 */
public class Analytics {
    private static Context sContext;
    private static String sServerUrl;
    private static final List<String> sQueue = new ArrayList<>();

    /** serverUrl: the app server that the events belong to. */
    public static void init(Context context, String serverUrl) {
        sContext = context.getApplicationContext();
        sServerUrl = serverUrl;
    }

    public static void send(String event, DefaultCallback params) {
        synchronized (sQueue) {
            sQueue.add(event);
        }
    }

    public static void flush() {
        List<String> events;
        synchronized (sQueue) {
            events = new ArrayList<>(sQueue);
            sQueue.clear();
        }
        for (String event : events) {
            MobclickAgent.onEvent(sContext, event, sServerUrl);
        }
    }

    /** Queues an event of a category, as send does. */
    public static void logEvent(String category, String event) {
        send(category + ": " + event, null);
    }
}
