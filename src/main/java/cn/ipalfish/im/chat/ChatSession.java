package cn.ipalfish.im.chat;

/**
 * The chat with one user, and that user as the sender of its messages.
 */
public class ChatSession {
    final ChatMessageSender sender;

    ChatSession(long userId) {
        sender = new ChatMessageSender(userId);
    }
}
