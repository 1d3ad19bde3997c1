package com.obvalia.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's folders.
 */
public class PathManager {
    private static final PathManager sInstance = new PathManager();
    private File cacheDir;

    public static PathManager instance() {
        return sInstance;
    }

    public void init(Context context) {
        cacheDir = new File(context.getCacheDir(), "data");
        cacheDir.mkdirs();
    }

    public String cacheDir() {
        return cacheDir.getAbsolutePath();
    }
}
