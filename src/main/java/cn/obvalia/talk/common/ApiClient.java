package cn.obvalia.talk.common;

import android.content.pm.PackageManager;

import com.obvalia.talk.baseui.base.BaseApp;

/**
 * Facts of the app that its requests and reports carry.
 */
public class ApiClient {

    /** The app's version name, empty when unknown. */
    public static String getVersion() {
        try {
            return BaseApp.instance().getPackageManager()
                    .getPackageInfo(BaseApp.instance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Posts a request to the server; the listener reads the answer as the task's result. */
    public static com.obvalia.network.HttpTask post(android.content.Context context, String path, org.json.JSONObject params,
                                                     com.obvalia.network.HttpTask.Listener listener) {
        return new com.obvalia.talk.baseservice.query.HttpTaskBuilder(path).setParams(params).setListener(listener).execute();
    }
}
