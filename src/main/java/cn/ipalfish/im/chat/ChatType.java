package cn.ipalfish.im.chat;

/**
 * The kinds of chat sessions: with one user, with a group, and the push channel's own session of
 * messages that must reach the user (its listeners hear them).
 */
public enum ChatType {
    kSingleChat,
    kGroupChat,
    kDependablePushMessage
}
