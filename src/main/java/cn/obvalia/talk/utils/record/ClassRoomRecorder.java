package cn.obvalia.talk.utils.record;

import cn.obvalia.talk.utils.analytics.Analytics;

/**
 * Marks the app's log with the classroom that is open: from its start to its stop.
 */
public final class ClassRoomRecorder {
    private static long roomId;

    private ClassRoomRecorder() {
    }

    public static void start(long room) {
        roomId = room;
        Analytics.log("classroom", "enter room " + room);
    }

    public static void stop() {
        if (roomId != 0) {
            Analytics.log("classroom", "leave room " + roomId);
            roomId = 0;
        }
    }

    /** The room that is open, or 0. */
    public static long getRoomId() {
        return roomId;
    }
}
