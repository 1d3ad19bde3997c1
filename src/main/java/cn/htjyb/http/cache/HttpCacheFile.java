/*
 * Holds a cache folder and a maximum age; clean() deletes the folder's plain files last modified
 * before now minus that age.
 */
package cn.htjyb.http.cache;

import java.io.File;

/**
 * The HTTP cache folder: clean() deletes the files older than the given age.
 */
public class HttpCacheFile {
    private final File dir;
    private final long maxAgeMillis;

    public HttpCacheFile(String dir, long maxAgeMillis) {
        this.dir = new File(dir);
        this.maxAgeMillis = maxAgeMillis;
    }

    public void clean() {
        File[] files = dir.listFiles();
        // listFiles gives null when the folder is missing or unreadable, so nothing is cleaned.
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - maxAgeMillis;
        for (File file : files) {
            if (file.isFile() && file.lastModified() < oldest) {
                file.delete();
            }
        }
    }
}
