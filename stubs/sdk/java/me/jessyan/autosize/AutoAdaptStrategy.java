package me.jessyan.autosize;

import android.app.Activity;

/**
 * Stand-in for AndroidAutoSize's strategy (not served): adapts one created activity.
 */
public interface AutoAdaptStrategy {
    void applyAdapt(Object target, Activity activity);
}
