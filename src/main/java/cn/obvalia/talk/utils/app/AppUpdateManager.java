package cn.obvalia.talk.utils.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.htjyb.ui.widget.WidgetUtils;
import cn.obvalia.talk.common.ApiClient;

import com.obvalia.talk.baseui.utils.BaseServerHelper;
import com.obvalia.utils.EventMessage;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Checks for a new version of the app, offers it and opens its download.
 */
public class AppUpdateManager {
    private static final AppUpdateManager sInstance = new AppUpdateManager();
    private UpdateChecker.UpdateInfo newVersion;

    public enum EventType {
        kAppUpdateStatus
    }

    public interface ConfirmListener {
        void onResult(boolean confirmed);
    }

    public static AppUpdateManager instance() {
        return sInstance;
    }

    /**
     * Asks the server whether a version newer than the installed one is out; the listener (if
     * any) hears the answer, and the screens hear that the known new version may have changed.
     * A failed check keeps the version known before.
     */
    public void checkUpdate(UpdateChecker.UpdateCheckListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("version", ApiClient.getVersion());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        BaseServerHelper.getInstance().sendRequest("/base/app/version/check", body, task -> {
            JSONObject ent = task.response.success ? task.response.data.optJSONObject("ent") : null;
            if (ent != null) {
                newVersion = ent.optBoolean("hasupdate")
                        ? new UpdateChecker.UpdateInfo(ent.optString("version"), ent.optString("type"), ent.optString("url")) : null;
            }
            if (listener != null) {
                listener.onCheckUpdateFinish(task.response.success, newVersion != null, newVersion,
                        task.response.success ? null : task.response.errorMessage());
            }
            EventBus.getDefault().post(new EventMessage(EventType.kAppUpdateStatus));
        });
    }

    public boolean hasNewVersion() {
        return newVersion != null;
    }

    /** Offers the update; the listener hears whether the user took it. The offer is saved. */
    public void showUpdateDialog(Activity activity, UpdateChecker.UpdateInfo info, ConfirmListener listener) {
        info.save();
        WidgetUtils.showAlert(activity.getString(cn.obvalia.app.R.string.update_alert_tips, info.version), activity,
                listener::onResult);
    }

    public void openDownload(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
