package cn.obvalia.talk.utils.startup;

import android.os.Process;
import android.os.SystemClock;

import com.obvalia.utils.Logger;

/**
 * Measures the start: how long after the process began the home screen was made.
 */
public class StartupManager {
    private static final StartupManager sInstance = new StartupManager();

    public static StartupManager getInstance() {
        return sInstance;
    }

    public void onHomePageCreated() {
        Logger.log("home created " + (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()) + " ms after the start");
    }
}
