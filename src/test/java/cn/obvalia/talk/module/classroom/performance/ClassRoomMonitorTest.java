/*
 * Checks the classroom's monitoring through the app log under the tag talk and through the
 * class_room_info preference. While a room is open, the preference holds its id and the ping of
 * the API host is logged as a performance 10002 entry; destroying the room empties the preference.
 * A preference left non-empty, as when a run ends inside a room, is reported as 9009 at the next
 * ClassroomSdk.init and then emptied, so a second init reports nothing. tearDown logs out after
 * each test.
 */
package cn.obvalia.talk.module.classroom.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.classroom.classroom.ClassRoomActivity;
import cn.obvalia.talk.module.classroom.performance.ping.Ping;
import cn.obvalia.talk.module.classroom.sdk.ClassroomSdk;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.service.ClassRoomService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;

import host.AppRun;

/** What the classroom reports: the ping of the API host while a room is open, and a room that a run left without leaving it. */
@RunWith(RobolectricTestRunner.class)
public class ClassRoomMonitorTest {

    @After
    public void tearDown() {
        AppContext.account().logout();
    }

    /** The first entry of the app's log that starts with the prefix and holds each part. */
    private static String logged(String prefix, String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("talk")) {
            boolean all = item.msg.startsWith(prefix);
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            if (all) {
                return item.msg;
            }
        }
        return null;
    }

    @Test
    public void openRoomIsPingedAndMarkedUntilLeft() {
        AppRun.signIn("13800003001", "student3001");
        ClassRoomService service = (ClassRoomService) ARouter.getInstance().build("/talk/service/classroom").navigation();
        service.enterClassRoom(61, 2001, 501, 0, 5, 81L);
        Intent started = shadowOf(BaseApp.instance()).getNextStartedActivity();
        ActivityController<ClassRoomActivity> room = Robolectric.buildActivity(ClassRoomActivity.class, started).setup();

        // While the room is open, its id is stored as JSON.
        assertEquals("{\"roomId\":61}", AppContext.preferences().getString("class_room_info", null));
        AppRun.runUntil(() -> logged("TKLog performance 10002", "lossRate=0,", "roomId=61") != null);
        assertTrue(logged("TKLog performance 10002", "lossRate=0,", "roomId=61", "classType=") != null);

        room.pause().stop().destroy();
        // An empty string, not a removed key, marks that no room is open.
        assertEquals("", AppContext.preferences().getString("class_room_info", null));
    }

    @Test
    public void roomLeftByACrashIsReportedAtTheNextStartOnce() {
        // Seeds the preference as a run that ended inside room 62 would leave it.
        AppContext.preferences().edit().putString("class_room_info", "{\"roomId\":62}").apply();
        ClassroomSdk.init(BaseApp.instance());
        AppRun.runUntil(() -> "".equals(AppContext.preferences().getString("class_room_info", null)));
        assertEquals("TKLog report 9009: {roomId=62}", logged("TKLog report 9009"));

        ShadowLog.clear();
        // The first init emptied the preference, so this one has nothing to report.
        ClassroomSdk.init(BaseApp.instance());
        AppRun.runFor(500);
        assertEquals(null, logged("TKLog report 9009"));
    }

    @Test
    public void pingWithNoAnswerReportsFullLoss() throws Exception {
        int closed;
        // Binding port 0 takes a free port, and closing it leaves a port with nothing listening,
        // so the ping gets no answer.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Ping ping = PingHelper.Companion.startPing("127.0.0.1:" + closed, 1, null).start();
        AppRun.runUntil(() -> logged("TKLog performance 10002", "lossRate=100,") != null);
        ping.stop();
        // With no reply, the loss is 100 and the average time stays 0.0.
        assertTrue(logged("TKLog performance 10002", "lossRate=100, averageMS=0.0") != null);
    }
}
