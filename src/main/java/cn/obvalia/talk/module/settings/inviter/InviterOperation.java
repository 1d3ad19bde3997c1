package cn.obvalia.talk.module.settings.inviter;

import com.obvalia.callback.Teacher;
import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the signed-in user's inviter at the server by the inviter's invitation code; the listener
 * gets the inviter or the server's message.
 */
public class InviterOperation {

    public interface OnSetInviterListener {
        void onSuccess(Teacher teacher);

        void onFailure(String msg);
    }

    public static void setInviter(String inviteCode, OnSetInviterListener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("code", inviteCode);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        BaseServerHelper.getInstance().sendRequest("/base/account/inviter/set", params, task -> {
            JSONObject ent = task.response.success ? task.response.data.optJSONObject("ent") : null;
            if (ent == null) {
                listener.onFailure(task.response.errorMessage());
            } else {
                listener.onSuccess(new Teacher().parse(ent));
            }
        });
    }
}
