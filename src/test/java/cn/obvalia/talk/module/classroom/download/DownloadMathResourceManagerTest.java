/*
 * Checks that DownloadMathResourceManager asks the server for its resource list and fetches each
 * listed page once the offline package check reports its end over EventBus. The device memory is
 * fixed first because the list request carries it. Each page's request count is read before the
 * manager exists, so only its own fetches are compared.
 */
package cn.obvalia.talk.module.classroom.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;

import cn.htjyb.offlinepackage.OfflinePkgEventType;

import com.obvalia.utils.EventMessage;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppRun;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class DownloadMathResourceManagerTest {
    private static final String K_LIST = "/aimath/aimathcourseresource/resource/download/before";

    /** The offline package check ends; the server's list is fetched one resource after another. */
    @Test
    public void fetchesTheServersListOnceAfterTheOfflineCheckGoingOnPastAFailure() throws Exception {
        ServerStandIn server = ServerStandIn.running();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Worked example: 3L << 30 bytes is 3 GiB, and divided by 1,048,576 that is the 3072 MB
        // expected in ramSize.
        memory.totalMem = 3L << 30;
        ActivityManager activityManager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        shadowOf(activityManager).setMemoryInfo(memory);
        int missing = server.pageRequests("/web/math/missing.png");
        int numbers = server.pageRequests("/web/math/numbers.html");
        DownloadMathResourceManager manager = new DownloadMathResourceManager();
        // Both end events are posted, and the exact counts below show that the second one starts
        // no further round of fetches.
        EventBus.getDefault().post(new EventMessage(OfflinePkgEventType.kEventOfflineNoUpdate));
        EventBus.getDefault().post(new EventMessage(OfflinePkgEventType.kEventOfflineUpdateDone));
        AppRun.runUntil(() -> server.pageRequests("/web/math/numbers.html") > numbers);

        assertEquals("the device's memory (MB) is sent", 3072, server.lastBody(K_LIST).getLong("ramSize"));
        // Unregistering can come after the fetches, so the test waits for it rather than checking
        // at once.
        AppRun.runUntil(() -> !EventBus.getDefault().isRegistered(manager));
        assertTrue("done, it hears no more events", !EventBus.getDefault().isRegistered(manager));
        // The failing image is requested one time and not retried, yet the other page is still
        // fetched.
        assertEquals("the missing one was tried once", missing + 1, server.pageRequests("/web/math/missing.png"));
        assertEquals(numbers + 1, server.pageRequests("/web/math/numbers.html"));
    }
}
