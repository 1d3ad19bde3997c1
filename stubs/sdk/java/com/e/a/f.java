package com.e.a;

import java.io.File;

/**
 * Stand-in for the video cache proxy (a minified video-cache library that is not served), under
 * the names that BaseApp calls: {@code new f.a_2(context).a(dir).a(generator).a()}. It caches
 * nothing: {@link #a(String)} hands back the original URL, so players stream it directly. The
 * player's cache listeners ({@link b_2}) are kept per URL and never hear of a cached part.
 */
public class f {
    private final File cacheDir;
    private final FileNameGenerator generator;

    private f(File cacheDir, FileNameGenerator generator) {
        this.cacheDir = cacheDir;
        this.generator = generator;
    }

    /** The URL that a player should open for {@code url}. */
    public String a(String url) {
        return url;
    }

    private final java.util.Map<String, java.util.List<b_2>> listeners = new java.util.HashMap<>();

    /** Registers a listener of the caching of {@code url}. */
    public synchronized void a(b_2 listener, String url) {
        java.util.List<b_2> list = listeners.get(url);
        if (list == null) {
            list = new java.util.ArrayList<>();
            listeners.put(url, list);
        }
        list.add(listener);
    }

    /** Unregisters a listener of the caching of {@code url}. */
    public synchronized void b(b_2 listener, String url) {
        java.util.List<b_2> list = listeners.get(url);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Names the cache file of a URL. */
    public interface FileNameGenerator {
        String generate(String url);
    }

    /** The builder. */
    public static class a_2 {
        private File cacheDir;
        private FileNameGenerator generator;

        public a_2(android.content.Context context) {
            cacheDir = context.getCacheDir();
        }

        public a_2 a(File dir) {
            cacheDir = dir;
            return this;
        }

        public a_2 a(FileNameGenerator fileNameGenerator) {
            generator = fileNameGenerator;
            return this;
        }

        public f a() {
            return new f(cacheDir, generator);
        }
    }
}
