package cn.obvalia.talk.common;

import android.os.SystemClock;

/**
 * The app's usage figures: when this process started.
 */
public class StatisticsManager {
    private long startTime;

    public void init() {
        startTime = SystemClock.elapsedRealtime();
    }

    /** Counts an event of the app's statistics (logged). */
    public void report(long eventId) {
        com.obvalia.utils.Logger.log("statistics " + eventId);
    }
}
