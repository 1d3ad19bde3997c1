/*
 * AutoSize calls applyAdapt for each activity; this strategy applies the library's global density
 * conversion to each one and ignores the target.
 */
package com.obvalia.utils.adapt;

import android.app.Activity;

import me.jessyan.autosize.AutoAdaptStrategy;
import me.jessyan.autosize.AutoSize;

/**
 * Adapts every activity to the design size.
 */
public class AppAutoAdaptStrategy implements AutoAdaptStrategy {
    @Override
    public void applyAdapt(Object target, Activity activity) {
        AutoSize.autoConvertDensityOfGlobal(activity);
    }
}
