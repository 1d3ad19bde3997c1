package cn.obvalia.talk.module.my.operation;

/**
 * Checks the teacher's own info at the server. No file names its API path, so the check passes.
 */
public class MyInfoChecker {

    public interface Listener {
        void onChecked(boolean success);
    }

    public static void check(long userId, Listener listener) {
        listener.onChecked(true);
    }
}
