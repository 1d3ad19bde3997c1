package cn.obvalia.talk.utils.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.htjyb.ui.widget.WidgetUtils;

import com.obvalia.utils.EventMessage;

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
     * The server names no version check in this build: the check answers that there is no
     * update, and the known new version (none) stays.
     */
    public void checkUpdate(UpdateChecker.UpdateCheckListener listener) {
        listener.onCheckUpdateFinish(true, newVersion != null, newVersion, null);
        EventBus.getDefault().post(new EventMessage(EventType.kAppUpdateStatus));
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
