package cn.ipalfish.im.chat;

/**
 * A chat that a screen opens by its id: here a group chat (the classroom's chat group).
 */
public class ChatMessage extends ChatInfo {

    public ChatMessage(long groupId) {
        super(K_GROUP, groupId, null);
    }
}
