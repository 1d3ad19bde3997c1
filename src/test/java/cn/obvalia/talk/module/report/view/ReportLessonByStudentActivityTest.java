/*
 * Robolectric test of the screen where a student reports a problem with a lesson. The student 3001
 * is signed in before the test, and tear-down signs out and removes "lessonReports" so the report
 * read at index 0 is this test's own. The test starts the screen through its launcher from a blank
 * host activity, then builds the intent that the host recorded. It then walks the checks in order:
 * no type chosen, a description that is too short, and finally a valid submission whose stored
 * fields and closing toast are asserted.
 */
package cn.obvalia.talk.module.report.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppRun;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ReportLessonByStudentActivityTest {

    @Before
    public void setUp() {
        AppRun.signIn("13800003001", "student3001");
    }

    @After
    public void tearDown() {
        AppContext.account().logout();
        ServerStandIn.running().store().remove("lessonReports");
    }

    /** A student picks the kind of problem, describes it, and the report reaches the server. */
    @Test
    public void studentReportsALessonProblemAfterTheChecks() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Of these arguments, 77 and 2001 come back as "lessonid" and "tea" in the stored report
        // asserted at the end.
        ReportLessonByStudentActivity.ReportLessonByStudentLauncher.start(host, 9L, 77L, 2001L);
        ReportLessonByStudentActivity screen = Robolectric.buildActivity(ReportLessonByStudentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView types = screen.findViewById(R.id.list_types);
        // The problem types load asynchronously, so the test waits until the list adapter holds
        // both entries before it clicks anything.
        AppRun.runUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);

        View confirm = screen.findViewById(R.id.btn_confirm);
        // Confirming before any type is chosen is expected to be refused with a toast rather than
        // sending a report.
        confirm.performClick();
        AppRun.runFor(100);
        assertEquals("Choose what went wrong", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.text_type).performClick();
        assertTrue(types.isShown());
        // Picking position 1 closes the list, shows that entry's label, and later appears as type
        // 2 in the stored report.
        types.performItemClick(null, 1, 1);
        assertFalse(types.isShown());
        assertEquals("Sound or video problems", ((TextView) screen.findViewById(R.id.text_type)).getText().toString());

        EditText detail = screen.findViewById(R.id.edit_detail);
        // This text is seven characters long yet is expected to fail the five-character minimum,
        // so the check does not use the raw length.
        detail.setText("No   ab");
        confirm.performClick();
        AppRun.runFor(100);
        assertEquals("Describe the problem in at least 5 characters", ShadowToast.getTextOfLatestToast());
        detail.setText("No sound at all");
        // "No sound at all" is 15 characters including its three spaces, so this counter counts
        // the raw text against a limit of 100.
        assertEquals("15/100", ((TextView) screen.findViewById(R.id.text_count)).getText().toString());
        confirm.performClick();
        AppRun.runUntil(screen::isFinishing);
        JSONObject report = ServerStandIn.running().store().getJSONArray("lessonReports").getJSONObject(0);
        assertEquals(2, report.getLong("type"));
        assertEquals(77, report.getLong("lessonid"));
        assertEquals(2001, report.getLong("tea"));
        assertEquals(3001, report.getLong("by"));
        // The thank-you toast is checked only after a further 100 ms, once the screen has
        // finished.
        AppRun.runFor(100);
        assertEquals("Thank you, we will look into it.", ShadowToast.getTextOfLatestToast());
    }
}
