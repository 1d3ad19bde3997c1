package com.obvalia.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Facts about the device's memory.
 */
public class RomUtil {

    /** The device's total memory, in MB. */
    public static long getRamSize() {
        ActivityManager manager = (ActivityManager) ContextUtil.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.totalMem / (1024 * 1024);
    }
}
