package com.obvalia.task_cache.mode;

/**
 * Where the task cache keeps its entries.
 */
public enum CacheMode {
    MEMORY, DISK, BOTH
}
