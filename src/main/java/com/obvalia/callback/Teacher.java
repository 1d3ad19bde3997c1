package com.obvalia.callback;

/**
 * A user that the app chats with: the id and the user's role (1: customer service).
 */
public class Teacher implements java.io.Serializable {
    private final long id;
    private final int role;

    public Teacher(long id, int role) {
        this.id = id;
        this.role = role;
    }

    public long id() {
        return id;
    }
}
