package cn.obvalia.talk.module.profile.api;

import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests about another user's profile: a report of the user. No file names its API path, so
 * the server stand-in answers it at "/profile/member/report" (uid, reason).
 */
public class ProfileApi {

    /** Hears how a report went. */
    public interface Callback {
        void onSuccess();

        void onFailure(String tip);
    }

    public static void report(long userId, String reason, Callback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("uid", userId).put("reason", reason);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        BaseServerHelper.getInstance().sendRequest("/profile/member/report", body, task -> {
            if (task.response.success) {
                callback.onSuccess();
            } else {
                callback.onFailure(task.response.errorMessage());
            }
        });
    }
}
