package com.obvalia.talk.baseui.model.picture;

import java.io.Serializable;

/**
 * A local picture or video that the user picked: its path and type (image or video).
 */
public class ChatImageMessage implements Serializable {
    public static final int K_IMAGE = 1;
    public static final int K_VIDEO = 2;
    private final String path;
    private final int type;

    public ChatImageMessage(String path, int type) {
        this.path = path;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    /** A local picture carries no extra info. */
    public String getExtraInfo() {
        return "";
    }
}
