package host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.obvalia.talk.common.AppContext;

import java.time.Duration;

/**
 * Test helper: runs the app's main looper while its background work (the network) goes on, and
 * signs in through the app's own account code.
 */
public class AppRun {

    /** Runs {@code millis} of app time, in steps that let network answers come in. */
    public static void runFor(long millis) {
        for (long done = 0; done < millis; done += 100) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - done)));
        }
    }

    /**
     * Runs until {@code done} holds, for 10 s of app time at most, then waits up to 6 s more of
     * real time (answers of a loaded machine) without moving the app's clock.
     */
    public static void runUntil(java.util.function.BooleanSupplier done) {
        boolean held = done.getAsBoolean();
        for (int i = 0; i < 200 && !held; i++) {
            runFor(50);
            held = done.getAsBoolean();
        }
        for (int i = 0; i < 300 && !held; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            held = done.getAsBoolean();
        }
    }

    public static void signIn(String phone, String password) {
        boolean[] finished = new boolean[1];
        AppContext.account().login(phone, password, (success, error) -> finished[0] = true);
        runUntil(() -> finished[0]);
        assertTrue("signed in as " + phone, AppContext.account().isLogin());
    }
}
