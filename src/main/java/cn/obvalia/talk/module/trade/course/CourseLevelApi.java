package cn.obvalia.talk.module.trade.course;

import cn.obvalia.talk.module.classroom.model.ClassRoomLesson;

/**
 * A student's level set in class: the lesson then comes back with it.
 */
public final class CourseLevelApi {
    public interface ChangeLevelCallback {
        void onSuccess(ClassRoomLesson lesson);

        void onFailed(String message);
    }

    private CourseLevelApi() {
    }

    /** No file names the request's path: the change is refused. */
    public static void changeLevel(long lessonId, long studentId, long levelId, ChangeLevelCallback callback) {
        callback.onFailed("level change is not available");
    }
}
