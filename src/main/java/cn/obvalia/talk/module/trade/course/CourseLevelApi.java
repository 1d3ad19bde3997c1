/*
 * Sends a level choice for a student in a lesson. On success the callback gets the lesson from
 * withLevel(levelId). The body combines the lesson's id, its course id and its owner (sent as the
 * teacher) with the student id and the level id. On failure, onFailed gets the server's error
 * message. The private constructor leaves only the static call.
 */
package cn.obvalia.talk.module.trade.course;

import cn.obvalia.talk.module.classroom.model.ClassRoomLesson;

import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A student's level set in class: the lesson then comes back with it. The change is the course
 * trades' level selection ("/trade/course/level/select", as {@link CourseTrade#selectLevel}).
 */
public final class CourseLevelApi {
    public interface ChangeLevelCallback {
        void onSuccess(ClassRoomLesson lesson);

        void onFailed(String message);
    }

    private CourseLevelApi() {
    }

    public static void changeLevel(ClassRoomLesson lesson, long studentId, long levelId, ChangeLevelCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("lessonid", lesson.getLessonId()).put("kid", lesson.getCourseId()).put("teaid", lesson.getOwnerId())
                    .put("uid", studentId).put("levelid", levelId);
        } catch (JSONException e) {
            // A JSON error while building the body is thrown to the caller instead of going
            // through the callback, and no request is sent.
            throw new IllegalArgumentException(e);
        }
        BaseServerHelper.getInstance().sendRequest("/trade/course/level/select", body, task -> {
            if (task.response.success) {
                callback.onSuccess(lesson.withLevel(levelId));
            } else {
                callback.onFailed(task.response.errorMessage());
            }
        });
    }
}
