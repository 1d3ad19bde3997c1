package cn.ipalfish.im.chat

/**
 * Events of the chats that screens hear on the EventBus.
 */
enum class ChatEventType {
    /** The unread count of all chats changed. */
    kTotalUnreadMsgCountUpdate
}
