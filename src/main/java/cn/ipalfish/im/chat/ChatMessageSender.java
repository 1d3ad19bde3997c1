package cn.ipalfish.im.chat;

import com.obvalia.talk.baseui.utils.BaseServerHelper;
import com.obvalia.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user who sends a session's messages, with the count of those not yet read; sends the
 * signed-in user's messages to that user through the server.
 */
public class ChatMessageSender {
    final long userId;
    int unread;

    ChatMessageSender(long userId) {
        this.userId = userId;
    }

    public int unread() {
        return unread;
    }

    public long userId() {
        return userId;
    }

    public void sendText(String text, int source) {
        sendMessage(EventType.kText, null, text, source);
    }

    /** A picture: its address, and its extra (the picture's size) where it has one. */
    public void sendPicture(String url, String extra, int source) {
        sendMessage(EventType.kPicture, extra, url, source);
    }

    /** A message of any type (a chat type, or a shared card's push type), by the type's name. */
    public void sendMessage(Object type, String extra, String content, int source) {
        JSONObject params = new JSONObject();
        try {
            params.put("to", userId).put("type", String.valueOf(type)).put("content", content)
                    .put("extra", extra).put("source", source);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        BaseServerHelper.getInstance().sendRequest("/im/message/send", params, task -> {
            if (!task.response.success) {
                Logger.error("message not sent: " + task.response.errorMessage());
            }
        });
    }
}
