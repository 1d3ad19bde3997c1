/*
 * Opens ClassRoomTestActivity through its ARouter path from a bare caller activity, then types or
 * scans links into its field. A link with onlineclasstype goes to a classroom route recorded by
 * LostRoutes, so each check reads the last Postcard; a link without it starts WebViewActivity.
 * Type 2 goes to the picture room. Type 3 goes to prepare when prepare=1 and to record otherwise,
 * and a word as the type is reported invalid. Two tests grant the microphone and camera on the
 * application shadow; the third leaves them refused and expects the microphone-denied toast.
 */
package cn.obvalia.talk.module.classroom.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.web.WebViewActivity;
import cn.obvalia.talk.zxing.CaptureActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import host.AppRun;
import host.LostRoutes;

/** The classroom test launcher, opened by its ARouter path. */
@RunWith(RobolectricTestRunner.class)
public class ClassRoomTestActivityTest {
    /**
     * Rebuilt before each test so every test starts from a new caller.
     */
    private Activity caller;

    @Before
    public void setUp() {
        // Clears the recorded routes so each test's route counts start at zero.
        LostRoutes.clear();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ClassRoomTestActivity open() {
        // Navigating with the caller starts the screen from it, which is why the intent is read
        // from the caller's shadow.
        ARouter.getInstance().build("/online_class/classroom/test").navigation(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(ClassRoomTestActivity.class, started).setup().get();
    }

    /**
     * Sets the text and presses open, then gives 100 ms for the toast, route or page to appear.
     */
    private static void type(Activity screen, String link) {
        ((EditText) screen.findViewById(R.id.class_room_test_id)).setText(link);
        screen.findViewById(R.id.class_room_test_button).performClick();
        AppRun.runFor(100);
    }

    @Test
    public void scannedLinkOpensTheClassroomThatItsTypeNames() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ClassRoomTestActivity screen = open();
        String link = "https://class.example/room?onlineclasstype=2&roomid=7";
        // The next CaptureActivity returns this link as its result instead of scanning.
        CaptureActivity.setNextScan(link);
        screen.findViewById(R.id.btn_open_prepare).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        // Only create is run on the scanner; the next line reads the result code and intent it has
        // set by then.
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).create().get();
        // Sends the scanner's result back to the screen the same way onActivityResult would get
        // it.
        shadowOf(screen).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(link, ((EditText) screen.findViewById(R.id.class_room_test_id)).getText().toString());

        screen.findViewById(R.id.class_room_test_button).performClick();
        // The newest recorded Postcard is the one this click produced.
        Postcard room = LostRoutes.all().get(LostRoutes.all().size() - 1);
        assertEquals("/onlineclass/classroom/pic", room.getPath());
        // The whole link is passed on as test_url.
        assertEquals(link, room.getExtras().getString("test_url"));

        type(screen, "https://class.example/room?onlineclasstype=3&prepare=1");
        assertEquals("/onlineclass/classroom/prepare", LostRoutes.all().get(LostRoutes.all().size() - 1).getPath());
        type(screen, "https://class.example/room?onlineclasstype=3");
        assertEquals("/onlineclass/classroom/record", LostRoutes.all().get(LostRoutes.all().size() - 1).getPath());

        type(screen, "https://class.example/page");
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
    }

    @Test
    public void emptyLinkOrRefusedMicrophoneOpensNothing() {
        ClassRoomTestActivity screen = open();
        type(screen, "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        type(screen, "https://class.example/room?onlineclasstype=1");
        // With no permissions granted, a type 1 link stops at the microphone toast, and no route
        // is recorded.
        assertEquals(screen.getString(R.string.permission_mic_deny_for_speaking), ShadowToast.getTextOfLatestToast());
        assertEquals(0, LostRoutes.all().size());
    }

    @Test
    public void linkWithAWordForItsTypeIsReportedInvalid() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ClassRoomTestActivity screen = open();
        type(screen, "https://class.example/room?onlineclasstype=pic");
        assertEquals("输入内容无效", ShadowToast.getTextOfLatestToast());
        assertEquals(0, LostRoutes.all().size());

        // Only prepare=1 selects prepare, so prepare=yes goes to record.
        type(screen, "https://class.example/room?onlineclasstype=3&prepare=yes");
        assertEquals("/onlineclass/classroom/record", LostRoutes.all().get(LostRoutes.all().size() - 1).getPath());
    }
}
