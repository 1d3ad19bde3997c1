/*
 * Holds decoded bitmaps by URL in one shared LRU cache bounded by the total byte size of its
 * bitmaps.
 */
package com.obvalia.picture;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The pictures held in memory, by URL.
 */
public class PictureManager {
    private static final PictureManager sInstance = new PictureManager();
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Counting pixel bytes makes the 8 MiB limit a byte budget; past it, the least
            // recently used bitmaps are evicted.
            return value.getByteCount();
        }
    };

    public static PictureManager instance() {
        return sInstance;
    }

    public Bitmap get(String url) {
        return cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    public void clear() {
        cache.evictAll();
    }
}
