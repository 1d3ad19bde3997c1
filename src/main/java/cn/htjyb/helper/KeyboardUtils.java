package cn.htjyb.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * The soft keyboard's watch: screens that ask for it (needMonitorKeyboard) turn it on.
 */
public class KeyboardUtils {
    private static boolean sMonitoring;

    public static void monitor(boolean on) {
        sMonitoring = on;
    }

    public static boolean isMonitoring() {
        return sMonitoring;
    }

    /** Hears the soft keyboard show (true) and hide. */
    public interface Listener {
        void onKeyboardStateChange(boolean visible);
    }

    /**
     * Tells the listener each time the keyboard shows or hides over the activity's window: it is
     * taken as shown while it covers more than a quarter of the window.
     */
    public static void watch(Activity activity, Listener listener) {
        View root = activity.getWindow().getDecorView();
        boolean[] shown = new boolean[1];
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect frame = new Rect();
            root.getWindowVisibleDisplayFrame(frame);
            boolean visible = root.getHeight() - frame.height() > root.getHeight() / 4;
            if (visible != shown[0]) {
                shown[0] = visible;
                listener.onKeyboardStateChange(visible);
            }
        });
    }
}
