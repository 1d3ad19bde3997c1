package cn.ipalfish.im.event;

/**
 * The push message types that listeners register for, by the number the server sends.
 */
public enum EventType {
    kBadgeGainMessage(60),
    kCouponGainMessage(61),
    // The comment, follow and like messages that may raise a notification (ChatSessionManager).
    kPodcastCommentMessage(70),
    kNoteCommentMessage(71),
    kProgramComment(72),
    kDirectBroadcastingComment(73),
    kCourseComment(74),
    kFollowMessage(75),
    kLikeMessage(76),
    kGeneralComment(77),
    /** A card shared into a chat (a message of the app's own, not a push). */
    kRendaVelCard(0),
    /** A note shared into a chat (a message of the app's own, not a push). */
    kShareNote(0),
    // A followed user published a moment (the moments home's red point).
    kFollowedPodcastMessage(78),
    /** A bought official course's level was changed (during a call). */
    kOfficialCourseLevelUpdate(80);

    private final int value;

    EventType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The type of a pushed number, or null when the app knows none. */
    public static EventType of(int value) {
        for (EventType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
