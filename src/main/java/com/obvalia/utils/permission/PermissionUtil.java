/*
 * Reads the permissions the manifest requests, keeps the ones not yet granted and asks for them
 * through PermissionHelper's attached screen. The callback runs once in every case: after the user
 * answers, or right away when nothing is missing, no screen is attached or the package lookup
 * fails.
 */
package com.obvalia.utils.permission;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;


/**
 * Asks for the manifest's permissions that the app does not hold yet.
 */
public class PermissionUtil {
    private static final PermissionUtil sInstance = new PermissionUtil();

    public static PermissionUtil instance() {
        return sInstance;
    }

    /**
     * The callback runs once the user has answered, or at once when nothing is missing.
     */
    public void requestPermissions(Activity activity, Runnable callback) {
        List<String> missing = new ArrayList<>();
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // The order matters here. A request is tried only when something is missing, and a false
        // return (no attached screen) runs the callback here instead of waiting for an answer that
        // will never come. The grant results are ignored.
        if (missing.isEmpty() || !PermissionHelper.request(missing.toArray(new String[0]), grants -> callback.run())) {
            callback.run();
        }
    }
}
