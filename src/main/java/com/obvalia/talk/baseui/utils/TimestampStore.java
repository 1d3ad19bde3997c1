package com.obvalia.talk.baseui.utils;

/**
 * The server time stamp that the app last synced, kept in the preferences (0: none).
 */
public class TimestampStore {
    private static final String K_TIMESTAMP = "server_timestamp";

    public static void save(long timestamp) {
        com.obvalia.utils.ContextUtil.getContext().getSharedPreferences("timestamp_store", android.content.Context.MODE_PRIVATE)
                .edit().putLong(K_TIMESTAMP, timestamp).apply();
    }
}
