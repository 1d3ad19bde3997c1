package com.e.a;

import java.io.File;

/**
 * Stand-in for the video cache library's cache listener (minified name, not served): hears how
 * much of a URL is cached. The stand-in proxy caches nothing, so it is never called.
 */
public interface b_2 {
    void a(File cacheFile, String url, int percentsAvailable);
}
