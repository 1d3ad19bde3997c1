package com.obvalia.task_cache;

import com.obvalia.task_cache.cache.CacheCore;
import com.obvalia.task_cache.mode.CacheMode;

import java.io.File;

/**
 * The HTTP task cache of the process, set up once at start.
 */
public class SyncCacheManager {
    private static CacheCore sCore;

    public static synchronized void initialize(CacheCore core) {
        sCore = core;
        if (core.cacheMode != CacheMode.MEMORY) {
            new File(core.cachePath).mkdirs();
        }
    }
}
