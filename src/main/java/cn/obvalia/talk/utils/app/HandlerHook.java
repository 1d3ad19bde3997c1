package cn.obvalia.talk.utils.app;

import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the main thread running when a message throws: each error goes to the callback.
 */
public class HandlerHook {

    public interface ErrorCallback {
        void error(Throwable e);
    }

    public static void hook(ErrorCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            while (true) {
                try {
                    Looper.loop();
                } catch (Throwable e) {
                    callback.error(e);
                }
            }
        });
    }
}
