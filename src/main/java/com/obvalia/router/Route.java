package com.obvalia.router;

import android.app.Activity;
import android.util.Pair;

import com.obvalia.log.Param;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's own routes: patterns such as "/note/:id" that the route modules register, each with
 * its handler. {@link #route} opens a route such as "/note/12?refer=3": the pattern with the most
 * fixed segments that matches it gets a Param with the ":name" segments and the query values.
 */
public class Route {

    /** Opens the target of one pattern; false leaves the route unhandled. */
    public abstract static class Handler {
        public abstract boolean handle(Activity activity, Param param);
    }

    private static final Route sInstance = new Route();
    private final List<String[]> patterns = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final Map<String, String> urls = new HashMap<>();

    public static Route instance() {
        return sInstance;
    }

    /** A pattern registered again gets the new handler. */
    public synchronized void register(String pattern, Handler handler) {
        String[] segments = segments(pattern);
        for (int i = 0; i < patterns.size(); i++) {
            if (java.util.Arrays.equals(patterns.get(i), segments)) {
                handlers.set(i, handler);
                return;
            }
        }
        patterns.add(segments);
        handlers.add(handler);
    }

    /** Records the route of a screen class (first: class name, second: route). */
    public synchronized void addUrl(Pair<String, String> classAndUrl) throws ClassNotFoundException {
        Class.forName(classAndUrl.first);
        urls.put(classAndUrl.first, classAndUrl.second);
    }

    /** False when no pattern matches the route or its handler leaves it unhandled. */
    public boolean route(Activity activity, String url) {
        if (url == null) {
            return false;
        }
        int queryStart = url.indexOf('?');
        String[] path = segments(queryStart < 0 ? url : url.substring(0, queryStart));
        Handler best = null;
        String[] bestPattern = null;
        int bestFixed = -1;
        synchronized (this) {
            for (int i = 0; i < patterns.size(); i++) {
                int fixed = match(patterns.get(i), path);
                if (fixed > bestFixed) {
                    bestFixed = fixed;
                    bestPattern = patterns.get(i);
                    best = handlers.get(i);
                }
            }
        }
        if (best == null) {
            return false;
        }
        Param param = new Param(url);
        putQuery(url, param);
        for (int i = 0; i < path.length; i++) {
            if (bestPattern[i].startsWith(":")) {
                param.put(bestPattern[i].substring(1), path[i]);
            }
        }
        return best.handle(activity, param);
    }

    /** Puts the url's query values ("?refer=3&from=push", as they came) into the param. */
    public static void putQuery(String url, Param param) {
        int queryStart = url.indexOf('?');
        if (queryStart < 0) {
            return;
        }
        for (String pair : url.substring(queryStart + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                param.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }

    /** The number of fixed segments of a matching pattern, or -1. */
    private static int match(String[] pattern, String[] path) {
        if (pattern.length != path.length) {
            return -1;
        }
        int fixed = 0;
        for (int i = 0; i < path.length; i++) {
            if (pattern[i].startsWith(":")) {
                continue;
            }
            if (!pattern[i].equals(path[i])) {
                return -1;
            }
            fixed++;
        }
        return fixed;
    }

    private static String[] segments(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }
}
