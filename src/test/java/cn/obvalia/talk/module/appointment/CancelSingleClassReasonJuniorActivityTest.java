/*
 * Tests the junior lesson-cancel screen. It is started through Companion.start and then built from
 * the recorded intent. It loads a reason list, asks through MakeAppointmentDlg before sending the
 * cancel request, and finishes once the server accepts. The tests cover a full cancel, the guards
 * before confirming, a refused cancel, the new-task start from the application, and the dialog's
 * outside tap. The server's appointment store is copied before it is changed and restored in
 * finally, and tearDown logs out after each test.
 */
package cn.obvalia.talk.module.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.appointment.dialog.MakeAppointmentDlg;
import com.obvalia.main.splash.SplashActivity;
import com.obvalia.talk.baseui.base.BaseApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppRun;
import standin.server.ServerStandIn;

/**
 * Each test signs in itself where needed; tearDown only logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelSingleClassReasonJuniorActivityTest {
    /**
     * Stamp of a lesson that the signed-in kid has booked in the server's seeded appointments.
     */
    private static final long LESSON = 1798104600L;

    @After
    public void tearDown() {
        AppContext.account().logout();
    }

    /** Starts the screen as its start(...) does from a screen, and returns it. */
    private static CancelSingleClassReasonJuniorActivity open(long stamp, int type) {
        // SplashActivity serves only as the calling screen, so start() records its intent on an
        // activity.
        Activity from = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        CancelSingleClassReasonJuniorActivity.Companion.start(from, stamp, type);
        Intent started = shadowOf(from).getNextStartedActivity();
        // The screen is built from exactly the intent start() produced, extras included.
        return Robolectric.buildActivity(CancelSingleClassReasonJuniorActivity.class, started).setup().get();
    }

    private static MakeAppointmentDlg dialogOf(Activity screen) {
        // The dialog is looked up by id in the decor view; null means it is not showing.
        return screen.getWindow().getDecorView().findViewById(R.id.view_make_appointment_dlg);
    }

    @Test
    public void cancelsABookedLessonWithTheReasonPickedAndTheComment() throws Exception {
        AppRun.signIn("13800001001", "kid1001");
        JSONObject store = ServerStandIn.running().store();
        // Kept as a string copy so that finally can put back the seeded appointments after the
        // cancel removes one.
        String seeded = store.getJSONArray("appointments").toString();
        CancelSingleClassReasonJuniorActivity screen = open(LESSON, 0);
        ListView reasons = screen.findViewById(R.id.lvReasonList);
        // The reasons arrive asynchronously; the adapter is set only after they load.
        AppRun.runUntil(() -> reasons.getAdapter() != null);
        assertEquals("The teacher is told at once; the lesson comes back to your account.",
                ((TextView) screen.findViewById(R.id.tvPrompt)).getText().toString());
        assertEquals(2, reasons.getAdapter().getCount());

        // Picking row 1, the second reason, is what sends reasonid 2 below.
        reasons.getAdapter().getView(1, null, reasons).performClick();
        ((EditText) screen.findViewById(R.id.etComment)).setText("see you next week");
        screen.findViewById(R.id.bnConfirm).performClick();
        MakeAppointmentDlg dlg = dialogOf(screen);
        // Confirm on the screen only opens the dialog; nothing is sent until the dialog's own
        // confirm is pressed.
        assertTrue(((TextView) dlg.findViewById(R.id.textMessage)).getText().toString().startsWith("Cancel the lesson of"));
        try {
            dlg.findViewById(R.id.bnConfirm).performClick();
            AppRun.runUntil(screen::isFinishing);
            assertTrue(screen.isFinishing());
            JSONObject sent = ServerStandIn.running().lastBody("/kidapi/appointment/cancel");
            assertEquals(2, sent.getInt("reasonid"));
            assertEquals(1, sent.getInt("status"));
            assertEquals("see you next week", sent.getString("comment"));
            // The successful cancel removed this lesson from the store, leaving one appointment.
            assertEquals(1, store.getJSONArray("appointments").length());
        } finally {
            store.put("appointments", new JSONArray(seeded));
        }
    }

    @Test
    public void aReasonMustBePickedAndLeavingWithACommentAsksFirst() {
        AppRun.signIn("13800001001", "kid1001");
        CancelSingleClassReasonJuniorActivity screen = open(LESSON, 0);
        ListView reasons = screen.findViewById(R.id.lvReasonList);
        AppRun.runUntil(() -> reasons.getAdapter() != null);
        screen.findViewById(R.id.bnConfirm).performClick();
        // Gives the toast time to show before it is read.
        AppRun.runFor(100);
        assertEquals("Pick a reason first", ShadowToast.getTextOfLatestToast());
        // Without a reason no dialog opens, so nothing can be sent.
        assertNull(dialogOf(screen));

        ((EditText) screen.findViewById(R.id.etComment)).setText("hm");
        // With text typed in the comment, back asks first instead of closing the screen.
        screen.onBackPressed();
        assertFalse("a typed comment keeps the screen until the user confirms", screen.isFinishing());
    }

    @Test
    public void aRecordLessonThatIsNotBookedIsNotCancelled() {
        AppRun.signIn("13800001001", "kid1001");
        // This stamp matches no booked lesson, and type 1 is the record case, so the server
        // refuses and the failure toast shows while the screen stays open.
        CancelSingleClassReasonJuniorActivity screen = open(1700000000L, 1);
        screen.findViewById(R.id.bnConfirm).performClick();
        dialogOf(screen).findViewById(R.id.bnConfirm).performClick();
        AppRun.runUntil(() -> "取消预约失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("取消预约失败", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** Started from the application, which is no screen, the screen opens in a new task. */
    @Test
    public void startedFromTheApplicationOpensInANewTask() {
        // BaseApp's instance is an application context, not an activity, so the start must add
        // FLAG_ACTIVITY_NEW_TASK.
        CancelSingleClassReasonJuniorActivity.Companion.start(BaseApp.instance(), LESSON, 0);
        Intent started = shadowOf(BaseApp.instance()).getNextStartedActivity();
        assertEquals(CancelSingleClassReasonJuniorActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.toString(), (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aTapOutsideTheBoxCancelsAndALockedCheckBoxKeepsItsState() {
        Activity screen = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The starting values are the opposite of the expected answer, so the checks below prove
        // that the callback ran.
        boolean[] answer = new boolean[]{true, false};
        MakeAppointmentDlg dlg = MakeAppointmentDlg.show("Book 10:00?", screen, (confirm, checked) -> {
            answer[0] = confirm;
            answer[1] = checked;
        }).showCheckBox(true, false, "Keep the time");
        CheckBox box = dlg.findViewById(R.id.checkBox);
        // The click checks the box, and that state is what the callback receives.
        box.performClick();
        assertTrue(box.isChecked());

        long now = SystemClock.uptimeMillis();
        // A touch at (1, 1) falls outside the dialog's box, which cancels it: confirm is false,
        // the checked state is passed on, and the dialog is removed.
        dlg.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(answer[0]);
        assertTrue(answer[1]);
        assertNull(dialogOf(screen));
    }
}
