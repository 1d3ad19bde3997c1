/*
 * Immutable settings for the task cache. Builder setters return the builder for chaining, and
 * build copies the collected values into final fields.
 */
package com.obvalia.task_cache.cache;

import com.obvalia.task_cache.mode.CacheMode;

/**
 * The task cache's settings: where it keeps entries, how many, and its folder on disk.
 */
public class CacheCore {
    public final CacheMode cacheMode;
    public final int maxSize;
    public final int maxCount;
    public final String cachePath;

    /**
     * Values are copied here, so later changes to the builder do not reach a built instance.
     */
    private CacheCore(Builder builder) {
        cacheMode = builder.cacheMode;
        maxSize = builder.maxSize;
        maxCount = builder.maxCount;
        cachePath = builder.cachePath;
    }

    public static class Builder {
        /**
         * Defaults are memory mode, zero limits and no path. Set a path before choosing DISK or
         * BOTH, because SyncCacheManager.initialize creates the folder from it in those modes.
         */
        private CacheMode cacheMode = CacheMode.MEMORY;
        private int maxSize;
        private int maxCount;
        private String cachePath;

        public Builder setCacheMode(CacheMode mode) {
            cacheMode = mode;
            return this;
        }

        public Builder setMaxSize(int size) {
            maxSize = size;
            return this;
        }

        public Builder setMaxCount(int count) {
            maxCount = count;
            return this;
        }

        public Builder setCachePath(String path) {
            cachePath = path;
            return this;
        }

        public CacheCore build() {
            return new CacheCore(this);
        }
    }
}
