package cn.obvalia.talk.module.profile.status;

import cn.obvalia.talk.common.AppContext;

import com.obvalia.talk.baseui.utils.BaseServerHelper;
import com.obvalia.talk.profile.status.OnlineStatus;
import com.obvalia.utils.toast.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the signed-in teacher takes orders: paused or not (the profile's "paused"; a profile
 * that does not say is paused). A change goes to the server first; the listeners hear it once
 * the server has taken it. No file names the switch's API path: the server stand-in answers it
 * at "/profile/servicer/tutoring/set".
 */
public class TutoringStatus {

    public interface Listener {
        void onOnlineStatusChanged(OnlineStatus status);
    }

    private final List<Listener> listeners = new ArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public boolean isPaused() {
        return AppContext.account().profile().optBoolean("paused", true);
    }

    /** Online while taking orders. */
    public OnlineStatus getOnlineStatus() {
        return isPaused() ? OnlineStatus.kOffline : OnlineStatus.kOnline;
    }

    public void setPaused(boolean paused) {
        JSONObject body = new JSONObject();
        try {
            body.put("paused", paused);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        BaseServerHelper.getInstance().sendRequest("/profile/servicer/tutoring/set", body, task -> {
            if (!task.response.success) {
                ToastUtil.show(task.response.errorMessage());
                return;
            }
            try {
                AppContext.account().profile().put("paused", paused);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onOnlineStatusChanged(getOnlineStatus());
            }
        });
    }
}
