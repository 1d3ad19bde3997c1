package cn.obvalia.talk.module.my.operation;

import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the teacher's own info at the server. No file names its API path, so the server
 * stand-in answers it at "/profile/servicer/info/check" ("pass": whether the info is complete);
 * a failed check does not pass.
 */
public class MyInfoChecker {

    public interface Listener {
        void onChecked(boolean success);
    }

    public static void check(long userId, Listener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("uid", userId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        BaseServerHelper.getInstance().sendRequest("/profile/servicer/info/check", body, task -> {
            JSONObject ent = task.response.success ? task.response.data.optJSONObject("ent") : null;
            listener.onChecked(ent != null && ent.optBoolean("pass"));
        });
    }
}
