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

    public boolean hasPhoneStatePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    // Runtime permission requests through the attached screen; each answer goes to its listener.

    public interface Listener {
        void onResult(int[] grantResults);
    }

    private static java.lang.ref.WeakReference<android.app.Activity> sActivity = new java.lang.ref.WeakReference<>(null);
    private static final android.util.SparseArray<Listener> sListeners = new android.util.SparseArray<>();
    private static int sNextCode = 100;

    public static void attach(android.app.Activity activity) {
        sActivity = new java.lang.ref.WeakReference<>(activity);
    }

    /**
     * Requests the permissions through the attached screen; false when none is attached.
     */
    public static boolean request(String[] permissions, Listener listener) {
        android.app.Activity activity = sActivity.get();
        if (activity == null) {
            return false;
        }
        ask(activity, permissions, listener);
        return true;
    }

    /** Asks through {@code activity} under a request code of its own, whose answer goes to the listener. */
    private static void ask(android.app.Activity activity, String[] permissions, Listener listener) {
        int code = sNextCode++;
        sListeners.put(code, listener);
        android.support.v4.app.ActivityCompat.requestPermissions(activity, permissions, code);
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        Listener listener = sListeners.get(requestCode);
        if (listener != null) {
            sListeners.remove(requestCode);
            listener.onResult(grantResults);
        }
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

    public void requestMicPermission(android.app.Activity activity, PermissionCallback callback) {
        requestPermission(activity, Manifest.permission.RECORD_AUDIO, callback);
    }

    public void requestCameraPermission(android.app.Activity activity, PermissionCallback callback) {
        requestPermission(activity, Manifest.permission.CAMERA, callback);
    }

    /** Answers at once whether the permission is held; asks for it when not. */
    private void requestPermission(android.app.Activity activity, String permission, PermissionCallback callback) {
        boolean granted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{permission}, 0);
        }
        callback.onResult(granted);
    }

    public boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Answers at once when held; else asks, and the user's answer comes through onRequestPermissionsResult. */
    public void requestStoragePermission(android.app.Activity activity, PermissionCallback callback) {
        if (hasStoragePermission(activity)) {
            callback.onResult(true);
            return;
        }
        ask(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, grantResults -> callback.onResult(
                grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED));
    }
}
