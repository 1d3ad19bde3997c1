/*
 * Routes push messages to listeners by numeric type. register and unregister edit per-type lists
 * under the instance lock. dispatch copies the list for the message's type and calls each listener
 * with that number and the message.
 */
package cn.ipalfish.im.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.ipalfish.im.chat.PushMessage;

/**
 * Hands each push message to the listeners registered for its type.
 */
public class EventCenter {
    private static final EventCenter sInstance = new EventCenter();
    private final Map<Integer, List<EventListener>> listeners = new HashMap<>();

    public interface EventListener {
        void onEventReceived(int id, PushMessage message);
    }

    public static EventCenter instance() {
        return sInstance;
    }

    public synchronized void register(EventType type, EventListener listener) {
        // Lists are keyed by the type's number, so types with equal numbers share one list:
        // kRendaVelCard and kShareNote are both 0.
        List<EventListener> list = listeners.get(type.value());
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type.value(), list);
        }
        // Registering twice adds the listener once, so it hears each message once.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(EventType type, EventListener listener) {
        List<EventListener> list = listeners.get(type.value());
        if (list != null) {
            list.remove(listener);
        }
    }

    public void dispatch(PushMessage message) {
        List<EventListener> list;
        synchronized (this) {
            list = listeners.get(message.getType());
            // Thanks to the copy, listeners can register or unregister while being called, with
            // the lock released and the loop unchanged.
            list = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        for (EventListener listener : list) {
            listener.onEventReceived(message.getType(), message);
        }
    }
}
