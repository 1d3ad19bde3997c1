package cn.obvalia.talk.module.course.operation;

import android.app.Activity;

import cn.obvalia.talk.module.course.model.CourseCategory;

import com.obvalia.network.Request;
import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a course's page: its info, category and the buyer's purchase ("ent"), its teacher, record
 * and courseware ("ext"). No file names the request's path: "/ugc/course/detail/get" (README).
 */
public class CourseDataLoader {

    public interface CourseDataCallback {
        void onResult(Request result);
    }

    public static void loadCourseDetail(Activity activity, long courseId, CourseCategory category, long ownerId,
                                        CourseDataCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("kid", courseId).put("owner", ownerId).put("channel", category.value());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        BaseServerHelper.getInstance().sendRequest("/ugc/course/detail/get", body, callback::onResult);
    }
}
