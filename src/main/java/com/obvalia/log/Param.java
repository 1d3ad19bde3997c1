package com.obvalia.log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values that a route carries: its path segments and query values as they came (still
 * URL-encoded), and what callers put in. Numbers and flags are read from strings as well.
 */
public class Param {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private String url = "";

    public Param() {
    }

    public Param(String url) {
        this.url = url;
    }

    /** The route as it was opened, query included. */
    public String getUrl() {
        return url;
    }

    public Param put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Map<String, Object> values() {
        return values;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : value.toString();
    }

    public long getLong(String key) {
        return optLong(key, 0);
    }

    public long optLong(String key, long defaultValue) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? defaultValue : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int getInt(String key) {
        return optInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return optInt(key, defaultValue);
    }

    public int optInt(String key, int defaultValue) {
        return (int) optLong(key, defaultValue);
    }

    /** "true" or "1" (any case) reads as true. */
    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return "true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString());
    }

    /** A param holding each value of the JSON object. */
    public static Param fromJson(org.json.JSONObject json) {
        Param param = new Param();
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            param.put(key, json.opt(key));
        }
        return param;
    }

    /** The values as a JSON object. */
    @Override
    public String toString() {
        return new org.json.JSONObject(values).toString();
    }
}
