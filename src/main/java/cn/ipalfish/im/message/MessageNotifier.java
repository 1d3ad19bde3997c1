package cn.ipalfish.im.message;

import cn.ipalfish.im.chat.PushMessage;
import cn.ipalfish.im.event.EventType;

import org.json.JSONObject;

/**
 * Decides which pushed messages raise a notification.
 */
public class MessageNotifier {

    public interface Filter {
        boolean shouldNotify(EventType type);

        /** customData: the message's content. */
        boolean shouldNotify(PushMessage message, JSONObject customData);
    }
}
