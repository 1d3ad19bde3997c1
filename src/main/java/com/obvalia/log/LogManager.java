package com.obvalia.log;

/**
 * The app's log settings.
 */
public class LogManager {
    private static final LogManager sInstance = new LogManager();
    private volatile boolean optimizeEnabled;

    public static LogManager instance() {
        return sInstance;
    }

    /** Whether the log is written in its shorter, batched form. */
    public void setOptimizeEnabled(boolean enabled) {
        optimizeEnabled = enabled;
    }
}
