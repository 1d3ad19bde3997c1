package com.obvalia.talk.baseui.share;

/**
 * What a share into the app's own chat sends: the message type and its JSON.
 */
public class ShareContent implements java.io.Serializable {
    private final Object type;
    private final String content;

    public ShareContent(Object type, String content) {
        this.type = type;
        this.content = content;
    }

    public Object getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    /** A picture's extra (its size); the contents that the app shares carry none. */
    public String getExtra() {
        return null;
    }
}
