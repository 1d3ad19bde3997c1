package com.obvalia.utils;

/**
 * What the screens post to each other on the EventBus: a type and an optional payload.
 */
public class EventMessage {
    private final Object type;
    private Object data;

    public EventMessage(Object type) {
        this.type = type;
    }

    public EventMessage(Object type, Object data) {
        this.type = type;
        this.data = data;
    }

    public Object getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
