package cn.ipalfish.im.chat;

import org.json.JSONObject;

/**
 * A message that the push channel delivered: its type and its JSON content.
 */
public class PushMessage {
    private final int type;
    private final JSONObject content;

    public PushMessage(int type, JSONObject content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public JSONObject getContent() {
        return content;
    }

    private String translation;

    /** The content's translation, once it has one. */
    public void setTranslation(String translation) {
        this.translation = translation;
    }

    /** The message's type among the IM events. */
    public cn.ipalfish.im.event.EventType getMessageType() {
        return cn.ipalfish.im.event.EventType.of(getType());
    }
}
