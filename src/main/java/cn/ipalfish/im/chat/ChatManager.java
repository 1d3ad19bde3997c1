package cn.ipalfish.im.chat;

import cn.ipalfish.im.base.Group;

import com.obvalia.image.MemberInfo;

/**
 * Makes the chat that a chat screen opens, with a user or with a group.
 */
public class ChatManager {
    private static final ChatManager sInstance = new ChatManager();

    public static ChatManager getInstance() {
        return sInstance;
    }

    public ChatInfo createChatInfo(MemberInfo member) {
        return new ChatInfo(ChatInfo.K_SINGLE, member.id(), member.name());
    }

    public ChatInfo createGroupChatInfo(Group group) {
        return new ChatInfo(ChatInfo.K_GROUP, group.dialogId(), "");
    }

    /** The unread messages of all chats. */
    public int totalUnreadCount() {
        return ChatSessionManager.getInstance().totalUnread();
    }
}
