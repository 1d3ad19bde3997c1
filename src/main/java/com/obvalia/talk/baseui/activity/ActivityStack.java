package com.obvalia.talk.baseui.activity;

import android.app.Activity;

import com.obvalia.talk.baseui.utils.ActivityMonitor;

/**
 * The screen on top, as the ActivityMonitor that the start-up installs follows it.
 */
public class ActivityStack {

    /** The screen in front, or null. */
    public static Activity topActivity() {
        return ActivityMonitor.getInstance().top();
    }
}
