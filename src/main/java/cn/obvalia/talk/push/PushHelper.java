package cn.obvalia.talk.push;

/**
 * The push connection's state; the push service itself is a host that does not run here, so
 * starting it marks it started.
 */
public class PushHelper {
    private static final PushHelper sInstance = new PushHelper();
    private volatile boolean started;

    public static PushHelper getInstance() {
        return sInstance;
    }

    public void start() {
        started = true;
    }
}
