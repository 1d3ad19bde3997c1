/*
 * Both fetches go through one private request to "/account/userinfo" that turns the answer into
 * either a name or an error. A successful response with an "ent" object yields ent's "name";
 * anything else yields the response's error message. fetchUserName sends the uid as "owner", while
 * fetchTeacherName sends an empty body.
 */
package cn.obvalia.talk.module.classroom.classroom.request;

import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Names of the classroom's users ("/account/userinfo", by "owner"); the teacher's name is the
 * signed-in teacher's own.
 */
public final class UserNameRequest {
    public interface UserNameCallback {
        void onSuccess(String name);

        void onFailed(String description);
    }

    public interface TeacherNameCallback {
        void onSuccess(String name);

        void onFailed(String description);
    }

    private UserNameRequest() {
    }

    public static void fetchUserName(long uid, UserNameCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("owner", uid);
        } catch (JSONException ignored) {
        }
        request(body, callback::onSuccess, callback::onFailed);
    }

    public static void fetchTeacherName(long lessonId, TeacherNameCallback callback) {
        request(new JSONObject(), callback::onSuccess, callback::onFailed);
    }

    /**
     * Answer lets the two callback interfaces share one request through method references, since
     * they have no common supertype.
     */
    private interface Answer {
        void on(String text);
    }

    private static void request(JSONObject body, Answer success, Answer failure) {
        BaseServerHelper.getInstance().sendRequest("/account/userinfo", body, task -> {
            JSONObject ent = task.response.success ? task.response.data.optJSONObject("ent") : null;
            if (ent == null) {
                failure.on(task.response.errorMessage());
            } else {
                // optString returns an empty string when "name" is missing, so onSuccess can
                // receive "" rather than null.
                success.on(ent.optString("name"));
            }
        });
    }
}
