/*
 * Wraps one JSON object as a bridge call's values. Callers put values in and read them back by key
 * with defaults, or take the whole as a map, JSON or string.
 */
package com.obvalia.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The values that go between a page and the app over the JS bridge: the parameters of a call and
 * the answer to it, a JSON object.
 */
public class DefaultCallback {
    private final JSONObject data;

    public DefaultCallback() {
        this(new JSONObject());
    }

    private DefaultCallback(JSONObject data) {
        this.data = data;
    }

    public static DefaultCallback fromJson(JSONObject json) {
        // A null object becomes an empty one; otherwise the given object itself is wrapped, so
        // later changes to it show up here.
        return new DefaultCallback(json == null ? new JSONObject() : json);
    }

    public void put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    /** The values by name. */
    public Map<String, Object> getData() {
        java.util.LinkedHashMap<String, Object> map = new java.util.LinkedHashMap<>();
        for (java.util.Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, data.opt(key));
        }
        return map;
    }

    public String getString(String key) {
        // The null fallback makes an absent key read as null rather than as an empty string.
        return data.optString(key, null);
    }

    public String optString(String key, String fallback) {
        return data.optString(key, fallback);
    }

    public int getInt(String key) {
        // An absent or non-numeric value reads as 0.
        return data.optInt(key);
    }

    public int optInt(String key, int fallback) {
        return data.optInt(key, fallback);
    }

    /**
     * An absent or non-numeric value reads as 0.
     */
    public long getLong(String key) {
        return data.optLong(key);
    }

    public boolean optBoolean(String key, boolean fallback) {
        return data.optBoolean(key, fallback);
    }

    public JSONObject toJson() {
        return data;
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
