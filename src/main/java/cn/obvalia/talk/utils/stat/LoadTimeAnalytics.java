package cn.obvalia.talk.utils.stat;

import cn.obvalia.talk.utils.analytics.Analytics;

/**
 * Load times of pictures and pages, by kind (3: a courseware picture loaded, 4: failed).
 */
public final class LoadTimeAnalytics {
    private LoadTimeAnalytics() {
    }

    public static void report(int kind, int millis, String detail) {
        Analytics.log("load_time", kind + ":" + millis + (detail == null ? "" : ":" + detail));
    }
}
