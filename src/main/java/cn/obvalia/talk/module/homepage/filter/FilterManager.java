package cn.obvalia.talk.module.homepage.filter;

import java.util.HashMap;
import java.util.Map;

/**
 * The filters that the user picked on the home lists, kept while the app runs.
 */
public class FilterManager {
    private static final Map<String, Object> sFilters = new HashMap<>();

    public static void put(String key, Object value) {
        sFilters.put(key, value);
    }

    public static Object get(String key) {
        return sFilters.get(key);
    }

    public static void clear() {
        sFilters.clear();
    }
}
