package cn.ipalfish.im.event;

/**
 * The push message types that listeners register for, by the number the server sends.
 */
public enum EventType {
    kBadgeGainMessage(60),
    kCouponGainMessage(61),
    /** A card shared into a chat (a message of the app's own, not a push). */
    kRendaVelCard(0);

    private final int value;

    EventType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
