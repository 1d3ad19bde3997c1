package cn.ipalfish.im.chat;

/**
 * The types of a chat's messages: a text, a picture, a followed user's new moment.
 */
public enum EventType {
    kText,
    kPicture,
    kFollowedPodcastMessage
}
