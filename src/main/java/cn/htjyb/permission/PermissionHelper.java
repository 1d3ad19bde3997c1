package cn.htjyb.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

/**
 * Asks the screen that is attached for runtime permissions and hands each answer to the
 * listener of its request.
 */
public class PermissionHelper {

    public interface Listener {
        void onResult(int[] grantResults);
    }

    private static WeakReference<Activity> sActivity = new WeakReference<>(null);
    private static final android.util.SparseArray<Listener> sListeners = new android.util.SparseArray<>();
    private static int sNextCode = 100;

    public static void attach(Activity activity) {
        sActivity = new WeakReference<>(activity);
    }

    /**
     * Requests the permissions through the attached screen; false when none is attached.
     */
    public static boolean request(String[] permissions, Listener listener) {
        Activity activity = sActivity.get();
        if (activity == null) {
            return false;
        }
        int code = sNextCode++;
        sListeners.put(code, listener);
        ActivityCompat.requestPermissions(activity, permissions, code);
        return true;
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        Listener listener = sListeners.get(requestCode);
        if (listener != null) {
            sListeners.remove(requestCode);
            listener.onResult(grantResults);
        }
    }
}
