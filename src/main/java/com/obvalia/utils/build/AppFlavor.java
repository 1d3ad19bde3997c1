package com.obvalia.utils.build;

import com.obvalia.utils.app.AppInfo;

/**
 * The build flavour, as the app type tells it (no reading app is built from this code).
 */
public class AppFlavor {

    public static boolean isTeacherApp() {
        return AppInfo.isServicer();
    }

    public static boolean isJuniorApp() {
        return AppInfo.isJunior();
    }

    public static boolean isReadingApp() {
        return false;
    }
}
