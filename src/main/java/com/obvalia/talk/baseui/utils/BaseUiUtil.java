package com.obvalia.talk.baseui.utils;

import android.app.Application;

/**
 * The application that the base UI's helpers take their resources from.
 */
public class BaseUiUtil {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }
}
