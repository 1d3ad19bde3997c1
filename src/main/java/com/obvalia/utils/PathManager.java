package com.obvalia.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's folders.
 */
public class PathManager {
    private static final PathManager sInstance = new PathManager();
    private File cacheDir;
    private File dataDir;

    public static PathManager instance() {
        return sInstance;
    }

    public void init(Context context) {
        cacheDir = new File(context.getCacheDir(), "data");
        cacheDir.mkdirs();
        dataDir = context.getFilesDir();
    }

    /**
     * The app's own data folder, with a trailing separator.
     */
    public String getDataDir() {
        return dataDir.getAbsolutePath() + File.separator;
    }

    public String cacheDir() {
        return cacheDir.getAbsolutePath();
    }

    /** The web view's cache folder. */
    public String getWebCachePath() {
        return new File(cacheDir, "web").getAbsolutePath();
    }

    /** Where the app saves pictures, with a trailing separator. */
    public String getPictureDir() {
        File dir = new File(dataDir, "pictures");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** Where the app keeps recorded voice clips, with a trailing separator. */
    public String getVoiceDir() {
        File dir = new File(dataDir, "voices");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** Where a picked video's cover (its thumbnail) is written before it is uploaded. */
    public String getVideoThumbnailPath() {
        return new File(cacheDir, "video_thumbnail.jpg").getAbsolutePath();
    }
}
