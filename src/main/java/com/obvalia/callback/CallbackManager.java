package com.obvalia.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * The callbacks that wait for another screen's answer, keyed by name; cleared at start.
 */
public class CallbackManager {
    private static final Map<String, Object> sCallbacks = new HashMap<>();

    public static void init() {
        synchronized (sCallbacks) {
            sCallbacks.clear();
        }
    }
}
