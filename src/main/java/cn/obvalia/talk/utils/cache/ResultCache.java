package cn.obvalia.talk.utils.cache;

import java.util.HashMap;
import java.util.Map;

/** Results kept between screens by key; the check-in share clears them before it shows. */
public class ResultCache {
    private static final ResultCache sInstance = new ResultCache();
    private final Map<String, Object> results = new HashMap<>();

    public static ResultCache getInstance() {
        return sInstance;
    }

    public void clear() {
        results.clear();
    }
}
