/*
 * Tracks which activity is in front: onActivityResumed sets it and onActivityPaused clears it.
 * init must run once with the Application before top() returns anything.
 */
package com.obvalia.talk.baseui.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the activities of the app: the one in front.
 */
public class ActivityMonitor implements Application.ActivityLifecycleCallbacks {
    private static final ActivityMonitor sInstance = new ActivityMonitor();
    private Activity top;

    public static ActivityMonitor getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        // Unregistering first means a repeated init does not register twice and get every callback
        // doubled.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    /** The activity in front, or null. */
    public Activity top() {
        return top;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        top = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears the front activity only if the paused one still holds it, so a late pause cannot
        // wipe a newer activity. Between one pause and the next resume, top() is null.
        if (top == activity) {
            top = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
