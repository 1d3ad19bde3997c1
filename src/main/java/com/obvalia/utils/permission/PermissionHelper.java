package com.obvalia.utils.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Whether the app holds the runtime permissions that its screens ask about.
 */
public class PermissionHelper {
    private static final PermissionHelper sInstance = new PermissionHelper();

    public static PermissionHelper getInstance() {
        return sInstance;
    }

    public boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasRecordAudioPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether camera use is allowed; asks for it when not yet held. */
    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    public void requestCamera(android.app.Activity activity, PermissionCallback callback) {
        boolean granted = hasCameraPermission(activity);
        if (!granted) {
            android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 0);
        }
        callback.onResult(granted);
    }
}
