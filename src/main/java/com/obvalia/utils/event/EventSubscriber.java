package com.obvalia.utils.event;

import com.obvalia.utils.EventMessage;

/**
 * A screen that takes the EventBus messages on the main thread.
 */
public interface EventSubscriber {
    void onEventMainThread(EventMessage event);
}
