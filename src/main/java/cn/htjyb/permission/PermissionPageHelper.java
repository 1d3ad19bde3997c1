package cn.htjyb.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the system page where the user grants the app's permissions (its details page).
 */
public class PermissionPageHelper {

    public static void open(Activity activity) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
