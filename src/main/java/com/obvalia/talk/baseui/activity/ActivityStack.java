package com.obvalia.talk.baseui.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * The screen on top, followed through the Application's activity callbacks.
 */
public class ActivityStack {
    private static WeakReference<Activity> sTop = new WeakReference<>(null);
    private static boolean sWatching;

    private static synchronized void watch(Application application) {
        if (sWatching) {
            return;
        }
        sWatching = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sTop = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sTop = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (sTop.get() == activity) {
                    sTop = new WeakReference<>(null);
                }
            }
        });
    }

    /** The screen on top; the first call starts following the screens, so it answers null. */
    public static Activity topActivity() {
        watch((Application) com.obvalia.utils.ContextUtil.getContext().getApplicationContext());
        return sTop.get();
    }
}
