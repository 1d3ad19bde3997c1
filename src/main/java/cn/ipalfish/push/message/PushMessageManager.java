package cn.ipalfish.push.message;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands the push messages that the app receives on to the views that listen, by their key.
 */
public class PushMessageManager {
    private static final Map<Object, OnMessageListener> sListeners = new ConcurrentHashMap<>();

    public interface OnMessageListener {
        void onMessage(int msgType, JSONObject object);
    }

    public static void register(Object key, OnMessageListener listener) {
        sListeners.put(key, listener);
    }

    public static void unregister(Object key) {
        sListeners.remove(key);
    }
}
