/*
 * Unlike AndroidAutoSize, which installs its own default strategy and rewrites the screen density,
 * a created activity here only goes through the listener and strategy a caller set; with neither
 * set, nothing happens.
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for AndroidAutoSize's entry (not served): each created activity goes to the
 * configured strategy between the listener's calls; the screen density is left as it is.
 */
public class AutoSize {

    public static void initCompatMultiProcess(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle state) {
                        AutoSizeConfig config = AutoSizeConfig.getInstance();
                        if (config.listener != null) {
                            config.listener.onAdaptBefore(activity, activity);
                        }
                        if (config.strategy != null) {
                            config.strategy.applyAdapt(activity, activity);
                        }
                        if (config.listener != null) {
                            config.listener.onAdaptAfter(activity, activity);
                        }
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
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
                });
    }

    /** Adapts to the design size; the stand-in keeps the device's density. */
    public static void autoConvertDensityOfGlobal(Activity activity) {
    }
}
