package cn.obvalia.talk.module.course.operation;

import cn.obvalia.talk.module.course.model.CourseCategory;

import com.obvalia.network.Request;
import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests about a course.
 */
public class CourseOperation {

    public interface OnFreeTrialListener {
        void onSuccess();

        void onFailure(String message);
    }

    /**
     * Applies for a free trial lesson of the course (the trial application that the sign-up asks
     * for too), with the phone number to call.
     */
    public static void applyFreeTrial(long courseId, String countryCode, String phone, CourseCategory channel,
                                      long refer, OnFreeTrialListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("kid", courseId).put("channel", channel.value()).put("refer", refer)
                    .put("countrycode", countryCode).put("phone", phone);
        } catch (JSONException e) {
            listener.onFailure(e.getMessage());
            return;
        }
        BaseServerHelper.getInstance().sendRequest("/teacherapi/audition/official/applyaudition/add", body, task -> {
            if (task.response.success) {
                listener.onSuccess();
            } else {
                listener.onFailure(task.response.errorMessage());
            }
        });
    }

    /**
     * Creates a course (courseId 0) or changes one of the teacher's own. No file names the path:
     * "/ugc/curriculum/save" (README); the answer's "ent" holds the course ("info").
     */
    public static void saveCourse(long courseId, String title, int courseType, int lessonCount,
                                  Request.ResponseCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("kid", courseId).put("title", title).put("ctype", courseType).put("lessoncn", lessonCount);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        BaseServerHelper.getInstance().sendRequest("/ugc/curriculum/save", body, callback);
    }
}
