package cn.ipalfish.im.chat;

/**
 * The chat with one user, and that user as the sender of its messages.
 */
public class ChatSession {
    final ChatMessageSender sender;
    private String name;

    ChatSession(long userId) {
        sender = new ChatMessageSender(userId);
    }

    /** The sessions of this build are chats with one user each (they come from that user's messages). */
    public ChatType getChatType() {
        return ChatType.kSingleChat;
    }

    /** The other user's id. */
    public long getUserId() {
        return sender.userId;
    }

    /** The other user's name, as their last message gave it, else their id. */
    public String getName() {
        return name == null || name.isEmpty() ? String.valueOf(sender.userId) : name;
    }

    void setName(String name) {
        if (name != null && !name.isEmpty()) {
            this.name = name;
        }
    }
}
