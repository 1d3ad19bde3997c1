package cn.obvalia.talk.module.report.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.htjyb.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;

import com.obvalia.callback.Teacher;

import org.json.JSONArray;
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
public class ReportStudentActivityTest {

    @Before
    public void setUp() {
        AppRun.signIn("13800002001", "teacher2001");
    }

    @After
    public void tearDown() {
        AppContext.account().logout();
        ServerStandIn.running().store().remove("reports");
        ServerStandIn.running().store().remove("lessonReports");
    }

    /** The screen that the host started last, as Android would create it. */
    private static <T extends Activity> T started(Activity host, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A teacher reports a student of a lesson, then opens the records about him. */
    @Test
    public void teacherReportsAStudentAndSeesTheRecords() throws Exception {
        // One existing report about student 3001 by another teacher (2002); the new report is
        // therefore expected at index 1.
        JSONArray reports = new JSONArray().put(new JSONObject().put("by", 2002).put("uid", 3001)
                .put("reason", "Shouted in class").put("lessonid", 40).put("ct", 1765000000));
        ServerStandIn.running().store().put("reports", reports);
        Teacher student = new Teacher().parse(new JSONObject().put("id", 3001).put("name", "Tom"));
        Activity host = Robolectric.setupActivity(Activity.class);
        // 55 is the lesson id; it is asserted as "lessonid" on the report that gets sent.
        ReportStudentActivity.Companion.start(host, student, 55L);
        ReportStudentActivity screen = started(host, ReportStudentActivity.class);
        assertEquals("Tom", text(screen, R.id.text_user_name));

        screen.findViewById(R.id.button_submit).performClick();

        AppRun.runFor(100);
        assertEquals("Describe what the student did", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edit_report_student)).setText("Left the class early");
        // "Left the class early" is 20 characters including three spaces, and the counter shows
        // 17, so this screen's counter leaves spaces out.
        assertEquals("17 / 100", text(screen, R.id.text_words_count));
        screen.findViewById(R.id.button_submit).performClick();
        AppRun.runUntil(screen::isFinishing);
        JSONObject sent = reports.getJSONObject(1);
        assertEquals(3001, sent.getLong("uid"));
        assertEquals(55, sent.getLong("lessonid"));

        screen.findViewById(R.id.tvNavBarRight).performClick();
        ReportStudentHistoryActivity history = started(screen, ReportStudentHistoryActivity.class);
        ListView rows = ((QueryListView) history.findViewById(R.id.list_report_history)).getRefreshableView();
        // Three adapter rows: a header plus the two reports, as the filtered count of 2 below
        // (header plus one report) confirms.
        AppRun.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        // findViewById returns the first matching view in the tree, which here is the row holding
        // the new report.
        assertEquals("Left the class early", text(history, R.id.text_report_reason));

        history.findViewById(R.id.button_filter).performClick();
        ViewGroup filters = history.findViewById(R.id.pop_filters);
        assertTrue(filters.isShown());
        click(filters, "Mine");
        // After the "Mine" filter is applied, only the report by the signed-in teacher remains
        // next to the header; the one by 2002 is dropped.
        AppRun.runUntil(() -> rows.getAdapter().getCount() == 2);
        assertEquals("the header and the teacher's own report", 2, rows.getAdapter().getCount());
        assertFalse(filters.isShown());
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly. A match is
     * clicked and is not searched further. performClick's result is returned, so a match with no
     * click listener yields false and the search continues with later siblings.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
