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
}
