package cn.obvalia.talk.module.classroom.classroom.helper;

import cn.obvalia.talk.utils.analytics.Analytics;

/**
 * Reports of the classroom that no screen shows.
 */
public final class ClassRoomHelper {
    private ClassRoomHelper() {
    }

    /** A courseware page failed to load: logged with its room. */
    public static void onCoursewareLoadFailed(long roomId) {
        Analytics.log("classroom", "courseware load failed: room " + roomId);
    }
}
