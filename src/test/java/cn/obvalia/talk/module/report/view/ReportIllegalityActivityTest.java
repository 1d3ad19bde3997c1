package cn.obvalia.talk.module.report.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.callback.Teacher;
import com.obvalia.talk.baseui.base.BaseApp;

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
public class ReportIllegalityActivityTest {

    @Before
    public void setUp() {
        AppRun.signIn("13800002001", "teacher2001");
    }

    @After
    public void tearDown() throws Exception {
        AppContext.account().logout();
        // Dropping the list matters to both tests: the first reads the report at index 0, and the
        // second asserts that the key is absent.
        ServerStandIn.running().store().remove("reports");
    }

    /** The report screen by its route, with the user to report. */
    private static ReportIllegalityActivity open() {
        // Resolves the route the way the router would: completion fills in the destination class,
        // and the extras are copied onto a plain intent so the screen reads "data" as it would in
        // the app.
        Postcard postcard = ARouter.getInstance().build("/talk/report/illegality").withSerializable("data", new Teacher(1001, 0));
        LogisticsCenter.completion(postcard);
        Intent intent = new Intent(BaseApp.instance(), postcard.getDestination()).putExtras(postcard.getExtras());
        return Robolectric.buildActivity(ReportIllegalityActivity.class, intent).setup().get();
    }

    @Test
    public void teacherReportsAUserWithAComment() throws Exception {
        ReportIllegalityActivity screen = open();
        ((EditText) screen.findViewById(R.id.etComment)).setText("Rude words in class");
        screen.findViewById(R.id.bnConfirm).performClick();
        // The report is sent asynchronously and the screen closes only after the reply arrives, so
        // waiting for it to finish guarantees that the store already holds the report.
        AppRun.runUntil(screen::isFinishing);
        JSONArray reports = ServerStandIn.running().store().getJSONArray("reports");
        JSONObject report = reports.getJSONObject(0);
        // "by" is the signed-in teacher (2001), and "uid" is the user handed in through the route
        // (1001).
        assertEquals(2001, report.getLong("by"));
        assertEquals(1001, report.getLong("uid"));
        assertEquals("Rude words in class", report.getString("reason"));
        assertEquals("Thank you, we have your report.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyCommentSendsNothingAndNoTargetClosesTheScreen() {
        ReportIllegalityActivity screen = open();
        screen.findViewById(R.id.bnConfirm).performClick();
        // Lets any pending work run for 300 ms, so a request, had one been sent, would have
        // reached the store before the absence check below.
        AppRun.runFor(300);
        assertEquals("Tell us what happened", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(ServerStandIn.running().store().has("reports"));

        // Built without an intent, so the screen has no "data" extra and is expected to finish
        // during setup.
        ReportIllegalityActivity empty = Robolectric.buildActivity(ReportIllegalityActivity.class).setup().get();
        assertTrue("nothing to report", empty.isFinishing());
    }
}
