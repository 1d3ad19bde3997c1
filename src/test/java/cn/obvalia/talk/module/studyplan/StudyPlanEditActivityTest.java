/*
 * Drives the study-plan editor as parent 1002. openEditor reaches it the way a user does, through
 * the list screen's edit button. The tests pick another weekly time, see a time that is no longer
 * free refused, or change teacher through the picker and return to the list. setUp sets the
 * default zone to UTC, keeps the ServerStandIn store as text and signs in. tearDown logs out,
 * replaces the shared AppContext.appointmentRequest, and puts back studyPlans and teacherTimes,
 * the two arrays these tests change.
 */
package cn.obvalia.talk.module.studyplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.obvalia.app.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.appointment.model.AppointmentRequest;
import cn.obvalia.talk.module.course.detail.single.official.OfficialCourseSelectTeacherNewActivity;
import cn.obvalia.talk.module.studyplan.ui.StudyPlanActivity;
import cn.obvalia.talk.module.studyplan.ui.StudyPlanEditActivity;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.model.RouteHandler;
import com.obvalia.talk.profile.profile.ServicerProfile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import host.AppRun;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class StudyPlanEditActivityTest {
    /**
     * The JVM-wide default zone, restored after each test.
     */
    private TimeZone zone;
    /**
     * The whole store as JSON text, so later in-place changes do not reach it.
     */
    private String seed;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        seed = ServerStandIn.running().store().toString();
        AppRun.signIn("13800001002", "parent1002");
    }

    @After
    public void tearDown() throws Exception {
        AppContext.account().logout();
        // appointmentRequest is static state on AppContext; a new empty request keeps one test's
        // choices from reaching the next.
        AppContext.appointmentRequest = new AppointmentRequest(null);
        JSONObject store = ServerStandIn.running().store();
        store.put("studyPlans", new JSONObject(seed).get("studyPlans"));
        store.put("teacherTimes", new JSONObject(seed).get("teacherTimes"));
        TimeZone.setDefault(zone);
    }

    /** The fixed bookings' list with the kid's teacher, then its "edit", as the user goes. */
    private StudyPlanEditActivity openEditor() throws Exception {
        ServicerProfile teacher = new ServicerProfile().parse(new JSONObject().put("id", 2001).put("name", "Mr. Lee"));
        Postcard postcard = ARouter.getInstance().build("/talk/parent/studyplan").withSerializable("servicerProfile", teacher);
        LogisticsCenter.completion(postcard);
        Intent intent = new Intent(BaseApp.instance(), postcard.getDestination()).putExtras(postcard.getExtras());
        StudyPlanActivity list = Robolectric.buildActivity(StudyPlanActivity.class, intent).setup().get();
        list.findViewById(R.id.tvEdit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        StudyPlanEditActivity editor = Robolectric.buildActivity(StudyPlanEditActivity.class, edit).setup().get();
        RecyclerView times = editor.findViewById(R.id.recyclerView);
        AppRun.runUntil(() -> times.getChildCount() == 2);
        return editor;
    }

    /**
     * The position is a child index in the RecyclerView, so it counts shown rows, not adapter
     * positions.
     */
    private static TextView time(StudyPlanEditActivity editor, int position) {
        return (TextView) ((RecyclerView) editor.findViewById(R.id.recyclerView)).getChildAt(position);
    }

    /**
     * optJSONArray returns null if the store has no studyPlans key.
     */
    private static JSONArray plans() {
        return ServerStandIn.running().store().optJSONArray("studyPlans");
    }

    @Test
    public void fixesAnotherMondayTimeWithTheTeacher() throws Exception {
        StudyPlanEditActivity editor = openEditor();
        assertEquals("Mr. Lee", ((TextView) editor.findViewById(R.id.tvTeacherName)).getText().toString());
        assertEquals("2026-12-14开始", ((TextView) editor.findViewById(R.id.tvStartTime)).getText().toString());
        assertEquals("19:00", time(editor, 0).getText().toString());
        assertTrue(time(editor, 0).isSelected());
        // 19:00 starts out selected, and the count 2 matches the parent's two seeded plans.
        assertEquals("2", ((TextView) editor.findViewById(R.id.tvScheduleCount)).getText().toString());
        TextView tips = editor.findViewById(R.id.tvBannerText);
        // The banner text comes from a separate asynchronous answer, so the test waits until it is
        // filled.
        AppRun.runUntil(() -> tips.getText().length() > 0);
        assertEquals("No lessons on 1 January", tips.getText().toString());

        // Tapping the schedule area lists both fixed bookings in llSchedules and changes the
        // tvShow label; clicking the list's parent closes it and changes the label back.
        editor.findViewById(R.id.vSchedule).performClick();
        android.view.ViewGroup fixed = editor.getWindow().getDecorView().findViewById(R.id.llSchedules);
        assertEquals(2, fixed.getChildCount());
        assertEquals("Mon 19:00  Mr. Lee", ((TextView) fixed.getChildAt(0)).getText().toString());
        assertEquals("收起", ((TextView) editor.findViewById(R.id.tvShow)).getText().toString());
        ((android.view.View) fixed.getParent()).performClick();
        assertEquals("展开", ((TextView) editor.findViewById(R.id.tvShow)).getText().toString());

        time(editor, 1).performClick();
        TextView count = editor.findViewById(R.id.tvScheduleCount);
        // The count rises to 3 only after the server accepts the new time; it is added as the
        // third plan, for student 1002.
        AppRun.runUntil(() -> "3".equals(count.getText().toString()));
        assertTrue(time(editor, 1).isSelected());
        assertEquals(3, plans().length());
        assertEquals(1797278400L, plans().getJSONObject(2).getLong("stamp"));
        assertEquals(1002, plans().getJSONObject(2).getLong("stu"));

        // The edit button then shows an alert whose message begins with the number of locked
        // times, now 3.
        editor.findViewById(R.id.tvEdit).performClick();
        TextView message = editor.getWindow().getDecorView().findViewById(R.id.tvAlertMessage);
        assertTrue(message.getText().toString().startsWith("系统已经为您锁定3个时间"));
    }

    @Test
    public void aTimeNoLongerFreeIsRefusedAndNothingChanges() throws Exception {
        StudyPlanEditActivity editor = openEditor();
        JSONArray times = ServerStandIn.running().store().getJSONArray("teacherTimes");
        // The second teacher time is removed after the editor has loaded it, so the row is still
        // shown but the server refuses it.
        times.remove(1);
        // Clears earlier toasts, so the wait below ends only on the refusal.
        ShadowToast.reset();

        time(editor, 1).performClick();
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This time is not free any more", ShadowToast.getTextOfLatestToast());
        assertFalse(time(editor, 1).isSelected());
        assertEquals(2, plans().length());
    }

    /**
     * The parent's link to the fixed bookings opens its course's editor, whose "change teacher" picks
     * another; a time fixed with her is kept and listed under her.
     */
    @Test
    public void theParentsLinkOpensTheEditorWhoseChangeTeacherPicksAnother() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The applinks URI carries the list route; handling it opens the editor for the parent's
        // course directly.
        RouteHandler.handle(home, Uri.parse("ipalfish://ipalfish.com/applinks?route=" + Uri.encode("/talk/parent/studyplan")));
        Intent[] edit = new Intent[1];
        // A one-element array lets the lambda both store and test the started intent.
        AppRun.runUntil(() -> (edit[0] = shadowOf(home).getNextStartedActivity()) != null);
        StudyPlanEditActivity editor = Robolectric.buildActivity(StudyPlanEditActivity.class, edit[0]).setup().get();

        editor.findViewById(R.id.tvChangeTeacher).performClick();
        // Changing teacher starts the picker for a result, so the editor's request intent is taken
        // from the for-result queue.
        Intent asked = shadowOf(editor).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(OfficialCourseSelectTeacherNewActivity.class, asked).setup().get();
        android.widget.ListView teachers = ((cn.htjyb.ui.widget.queryview.QueryListView) picker.findViewById(R.id.qv_teachers)).getRefreshableView();
        AppRun.runUntil(() -> teachers.getAdapter() != null && teachers.getAdapter().getCount() > teachers.getHeaderViewsCount() + 1);
        // Rows start after the headers; the item at header count plus one must be Ms. Park.
        int park = teachers.getHeaderViewsCount() + 1;
        assertEquals("Ms. Park", ((ServicerProfile) teachers.getAdapter().getItem(park)).getName());
        teachers.getAdapter().getView(park, null, teachers).findViewById(R.id.tv_select_teacher).performClick();
        // The picker's result intent is delivered back to the editor, which then shows the new
        // teacher.
        shadowOf(editor).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Ms. Park", ((TextView) editor.findViewById(R.id.tvTeacherName)).getText().toString());

        RecyclerView times = editor.findViewById(R.id.recyclerView);
        // Ms. Park has one free time; once it is selected, the list route shows her as a second
        // card.
        AppRun.runUntil(() -> times.getChildCount() == 1);
        time(editor, 0).performClick();
        AppRun.runUntil(() -> time(editor, 0).isSelected());
        ARouter.getInstance().build("/talk/parent/studyplan").navigation(editor);
        RecyclerView list = Robolectric.buildActivity(StudyPlanActivity.class, shadowOf(editor).getNextStartedActivity())
                .setup().get().findViewById(R.id.recyclerView);
        AppRun.runUntil(() -> list.getChildCount() == 2);
        assertEquals("Ms. Park", ((TextView) list.getChildAt(1).findViewById(R.id.tvTeacherName)).getText().toString());
    }
}
