package com.obvalia.utils.device;

import com.obvalia.utils.app.AppInfo;

/**
 * What the app tells its servers about where a request comes from.
 */
public class DeviceInfo {
    /** The app type (customer, servicer, junior, parent) that asks. */
    public static int getSourceCode() {
        return AppInfo.appType;
    }
}
