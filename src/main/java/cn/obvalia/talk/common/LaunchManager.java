package cn.obvalia.talk.common;

/**
 * Counts the app's launches ("launch_count" in the app preferences).
 */
public class LaunchManager {

    public void start() {
        int count = AppContext.preferences().getInt("launch_count", 0);
        AppContext.preferences().edit().putInt("launch_count", count + 1).apply();
    }
}
