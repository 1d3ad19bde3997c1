package cn.obvalia.talk.module.course.operation;

import cn.obvalia.talk.module.course.model.CourseCategory;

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
}
