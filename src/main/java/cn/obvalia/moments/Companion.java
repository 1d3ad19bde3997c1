package cn.obvalia.moments;

/**
 * Which moment screen the picture picker's pick belongs to: the screen that opened the picker last
 * claims it (by its creation time), and only that screen takes the picked photos.
 */
public class Companion {
    private static long ownerId;

    public static long getOwnerId() {
        return ownerId;
    }

    public static void setOwnerId(long id) {
        ownerId = id;
    }
}
