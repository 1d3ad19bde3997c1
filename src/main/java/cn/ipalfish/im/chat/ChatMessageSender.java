package cn.ipalfish.im.chat;

/**
 * The user who sends a session's messages, with the count of those not yet read.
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
}
