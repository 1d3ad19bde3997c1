package cn.obvalia.talk.module.message.chat;

/**
 * What the chat posts on the EventBus: a text message came in during a call (its payload the text).
 */
public enum ChatMessageType {
    kRecvNewTextMessageInCall
}
