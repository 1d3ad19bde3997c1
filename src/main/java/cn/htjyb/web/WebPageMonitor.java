/*
 * Times page loads per view: pageStarted stamps the clock for a view, pageFinished takes that
 * stamp out and logs the elapsed milliseconds, and reportError logs a failure on its own.
 */
package cn.htjyb.web;

import com.obvalia.utils.Logger;

/**
 * Logs each page's load time and its load errors.
 */
public class WebPageMonitor {
    /**
     * Weak keys let a view that never finishes be collected along with its stamp.
     */
    private static final java.util.Map<Object, Long> sStarts = new java.util.WeakHashMap<>();

    public static void pageStarted(Object view, String url) {
        sStarts.put(view, System.currentTimeMillis());
    }

    public static void pageFinished(Object view, String url) {
        // The stamp is removed rather than read, so a second finish for one start logs nothing.
        Long start = sStarts.remove(view);
        if (start != null) {
            Logger.log("web page " + url + " loaded in " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    public static void reportError(Object view, String url, int code, String description) {
        Logger.error("web page " + url + " failed: " + code + " " + description);
    }
}
