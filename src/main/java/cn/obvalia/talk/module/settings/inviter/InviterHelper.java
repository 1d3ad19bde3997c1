package cn.obvalia.talk.module.settings.inviter;

import com.obvalia.callback.Teacher;
import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONObject;

/**
 * The signed-in user's inviter at the server: the registered listener hears each load, with the
 * inviter or null when none is set, or the server's message.
 */
public class InviterHelper {

    public interface OnInviterListener {
        void onInviterLoaded(Teacher inviterTeacher);

        void onInviterError(String tip);
    }

    private static OnInviterListener sListener;

    /** The listener of the loads from now on; it replaces the earlier one. */
    public static void register(OnInviterListener listener) {
        sListener = listener;
    }

    public static void load() {
        BaseServerHelper.getInstance().sendRequest("/base/account/inviter/get", new JSONObject(), task -> {
            OnInviterListener listener = sListener;
            if (listener == null) {
                return;
            }
            if (!task.response.success) {
                listener.onInviterError(task.response.errorMessage());
                return;
            }
            JSONObject ent = task.response.data.optJSONObject("ent");
            listener.onInviterLoaded(ent == null || ent.optLong("id") == 0 ? null : new Teacher().parse(ent));
        });
    }
}
