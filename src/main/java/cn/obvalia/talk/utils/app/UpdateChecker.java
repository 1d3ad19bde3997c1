package cn.obvalia.talk.utils.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvalia.utils.ContextUtil;

/**
 * The app's update check: its answer and the update that was last shown.
 */
public class UpdateChecker {

    public interface UpdateCheckListener {
        void onCheckUpdateFinish(boolean isSuccess, boolean hasUpdate, UpdateInfo info, String error);
    }

    /** An update: version, how it is offered (alert, alertone, force...) and where to get it. */
    public static class UpdateInfo {
        public String version;
        public String type;
        public String url;

        public UpdateInfo(String version, String type, String url) {
            this.version = version;
            this.type = type;
            this.url = url;
        }

        private static SharedPreferences preferences() {
            return ContextUtil.getContext().getSharedPreferences("update_info", Context.MODE_PRIVATE);
        }

        /** The update that was last offered; null when none was. */
        public static UpdateInfo getSavedInfo() {
            SharedPreferences sp = preferences();
            String version = sp.getString("version", null);
            return version == null ? null : new UpdateInfo(version, sp.getString("type", null), sp.getString("url", null));
        }

        public void save() {
            preferences().edit().putString("version", version).putString("type", type).putString("url", url).apply();
        }
    }
}
