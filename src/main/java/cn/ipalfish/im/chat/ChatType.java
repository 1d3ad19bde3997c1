package cn.ipalfish.im.chat;

/**
 * The kinds of IM traffic that a screen can listen to: the dependable push messages (the server's
 * notices, such as a followed user's new moment).
 */
public enum ChatType {
    kDependablePushMessage
}
