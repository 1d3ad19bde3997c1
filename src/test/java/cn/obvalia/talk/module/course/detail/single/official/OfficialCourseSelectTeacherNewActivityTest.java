/*
 * Drives the teacher picker through Robolectric, either as a child of the study plan editor that
 * returns a result or opened directly by its ARouter route, and checks what it lists, filters and
 * hands back. Each test builds its intent from an ARouter postcard with intentOf, reads rows
 * through names and row, and waits on asynchronous loads with AppRun.runUntil before asserting. A
 * pick comes back as an activity result, which the test passes to the caller by hand, or through
 * the shared AppContext.appointmentRequest. setUp and tearDown bracket that request, the default
 * time zone and a signed-in parent account.
 */
package cn.obvalia.talk.module.course.detail.single.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvalia.app.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.appointment.model.AppointmentRequest;
import cn.obvalia.talk.module.appointment.service.AppointmentServiceImpl;
import cn.obvalia.talk.module.studyplan.ui.StudyPlanEditActivity;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.github.jjobes.slidedatetimepicker.e_2;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.service.AppointmentService;
import com.obvalia.talk.profile.profile.ServicerProfile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.TimeZone;

import host.AppRun;

@RunWith(RobolectricTestRunner.class)
public class OfficialCourseSelectTeacherNewActivityTest {
    /**
     * Holds the default time zone as it was before setUp replaced it, so tearDown can restore it
     * for later tests in the same process.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // UTC makes any times the screens format from dates independent of the machine running the
        // tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        AppRun.signIn("13800001002", "parent1002");
    }

    @After
    public void tearDown() {
        AppContext.account().logout();
        // The tests write this shared request, so a fresh one with no teacher keeps one test's
        // teacher out of the next test.
        AppContext.appointmentRequest = new AppointmentRequest(null);
        TimeZone.setDefault(zone);
    }

    private static ServicerProfile teacher(long id, String name) throws Exception {
        // Builds a teacher through the same JSON parse path the app uses, with only id and name
        // set.
        return new ServicerProfile().parse(new JSONObject().put("id", id).put("name", name));
    }

    private static Intent intentOf(Postcard postcard) {
        // No ARouter navigation runs here, so completion must resolve the route to its destination
        // class before getDestination can be read.
        LogisticsCenter.completion(postcard);
        // The postcard's extras hold the values added with withSerializable or withLong, so the
        // activity reads them as if ARouter had started it.
        return new Intent(BaseApp.instance(), postcard.getDestination()).putExtras(postcard.getExtras());
    }

    private static ListView list(Activity picker, int id) {
        // The ids name QueryListView wrappers, and the rows live in the ListView that
        // getRefreshableView returns.
        return ((cn.htjyb.ui.widget.queryview.QueryListView) picker.findViewById(id)).getRefreshableView();
    }

    /** The names of the list's rows, after its header. */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        // A ListView adapter puts header rows first and counts them in getCount, so starting at
        // getHeaderViewsCount reads only teacher rows. An empty list gives "".
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            names.append(names.length() == 0 ? "" : ", ").append(((ServicerProfile) list.getAdapter().getItem(i)).getName());
        }
        return names.toString();
    }

    private static View row(ListView list, String name) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (((ServicerProfile) list.getAdapter().getItem(i)).getName().equals(name)) {
                // A null convertView makes the adapter build a fresh row for that teacher, and its
                // buttons carry the adapter's click handlers.
                return list.getAdapter().getView(i, null, list);
            }
        }
        // Failing with the teacher's name shows which row was missing, rather than surfacing later
        // as a null pointer.
        throw new AssertionError("no row of " + name);
    }

    private static void tapText(View root, String text) {
        View found = find(root, text);
        assertNotNull("a view showing " + text, found);
        found.performClick();
    }

    private static View find(View root, String text) {
        // contentEquals compares against any CharSequence, so styled text matches as well as plain
        // strings. The search is depth first and stops at the first match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The fixed bookings' page asks for another teacher; the picker hands the one picked back. */
    @Test
    public void aTeacherPickedWithAFilterReplacesTheBookingsTeacher() throws Exception {
        // The shared request starts with teacher 2001 for course 62. The editor reads this state
        // when it asks for another teacher.
        AppContext.appointmentRequest = new AppointmentRequest(teacher(2001, "Mr. Lee"));
        AppContext.appointmentRequest.courseId = 62;
        StudyPlanEditActivity editor = Robolectric.buildActivity(StudyPlanEditActivity.class,
                intentOf(ARouter.getInstance().build("/talk/parent/studyplanedit")
                        .withSerializable("servicerProfile", teacher(2001, "Mr. Lee")))).setup().get();
        editor.findViewById(R.id.tvChangeTeacher).performClick();
        // The shadow records the started-for-result intent without launching anything, and the
        // picker is then built from exactly that intent.
        Intent asked = shadowOf(editor).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(OfficialCourseSelectTeacherNewActivity.class, asked).setup().get();
        ListView teachers = list(picker, R.id.qv_teachers);
        // Rows load asynchronously, so the test waits until any appear before it reads them.
        AppRun.runUntil(() -> names(teachers).length() > 0);
        assertEquals("Mr. Lee, Ms. Park, Mr. Brown", names(teachers));
        // The booking's current teacher stays in the list, and its own row is marked.
        assertEquals("Current", ((TextView) row(teachers, "Mr. Lee").findViewById(R.id.tv_select_teacher)).getText().toString());

        picker.findViewById(R.id.fl_gender_filter).performClick();
        tapText(picker.findViewById(R.id.popup_teacher_filter), "Female");
        // The filter reloads the list. Waiting for the exact result avoids reading a list that is
        // only partly updated.
        AppRun.runUntil(() -> names(teachers).equals("Ms. Park"));
        assertEquals("Female", ((TextView) picker.findViewById(R.id.text_gender_filter)).getText().toString());

        row(teachers, "Ms. Park").findViewById(R.id.tv_select_teacher).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Robolectric does not pass results between these activities, so the picker's result
        // intent is handed to the editor by hand, with the same request intent.
        shadowOf(editor).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Ms. Park", ((TextView) editor.findViewById(R.id.tvTeacherName)).getText().toString());
        // Besides updating the editor, the pick changes the shared request's teacher from 2001 to
        // 2002.
        assertEquals(2002, AppContext.appointmentRequest.currentTeacher.getId());
    }

    /** Opened by its route to book: the followed teachers' tab shows, and a pick opens the booking. */
    @Test
    public void aFollowedTeacherIsBookedThroughTheAppointmentService() throws Exception {
        // Both lookups, by path and by interface, must resolve to the same service implementation.
        assertTrue(ARouter.getInstance().build("/learning/service/appointment").navigation() instanceof AppointmentServiceImpl);
        assertTrue(ARouter.getInstance().navigation(AppointmentService.class) instanceof AppointmentServiceImpl);

        Activity picker = Robolectric.buildActivity(OfficialCourseSelectTeacherNewActivity.class,
                intentOf(ARouter.getInstance().build("/talk/appointment/select/single/teacher").withLong("courseId", 62))).setup().get();
        ListView followed = list(picker, R.id.qv_favorite_teachers);
        android.support.v4.view.ViewPager pager = picker.findViewById(R.id.view_pager_teachers);
        // Opened by route, the picker shows page 1 of its pager, the followed teachers. The test
        // waits for both that page and the list at once.
        AppRun.runUntil(() -> pager.getCurrentItem() == 1 && names(followed).length() > 0);
        assertEquals("Ms. Park", names(followed));

        row(followed, "Ms. Park").findViewById(R.id.tv_select_teacher).performClick();
        // Opened this way, a pick starts the editor directly instead of returning a result.
        Intent booking = shadowOf(picker).getNextStartedActivity();
        assertEquals(StudyPlanEditActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("Ms. Park", ((ServicerProfile) booking.getSerializableExtra("servicerProfile")).getName());
        assertEquals(2002, AppContext.appointmentRequest.currentTeacher.getId());
    }

    /** A time picked in the date picker leaves the teachers free then; a cancelled pick keeps it. */
    @Test
    public void aPickedTimeLeavesTheTeachersFreeThen() throws Exception {
        Activity picker = Robolectric.buildActivity(OfficialCourseSelectTeacherNewActivity.class,
                intentOf(ARouter.getInstance().build("/talk/appointment/select/single/teacher").withLong("courseId", 62))).setup().get();
        ListView teachers = list(picker, R.id.qv_teachers);
        AppRun.runUntil(() -> names(teachers).length() > 0
                && picker.findViewById(R.id.fl_title_filter).getVisibility() == View.VISIBLE);

        picker.findViewById(R.id.fl_time_filter).performClick();
        // Date takes milliseconds since the epoch, so the value is seconds times 1000. It is set
        // before the tap so that it is in place when the popup item runs.
        e_2.setNextDate(new Date(1797285600_000L));
        tapText(picker.findViewById(R.id.popup_time_filter), "Pick a time");
        AppRun.runUntil(() -> names(teachers).equals("Ms. Park"));

        picker.findViewById(R.id.fl_time_filter).performClick();
        // A second pick with no new date set leaves the earlier time filter in force.
        tapText(picker.findViewById(R.id.popup_time_filter), "Pick a time");
        // This gives any reload time to run, so an unchanged list after it means the filter was
        // kept.
        AppRun.runFor(300);
        assertEquals("Ms. Park", names(teachers));
        assertEquals("Selected", ((TextView) picker.findViewById(R.id.text_time_filter)).getText().toString());
    }

    /** The server's refusal shows, and the list stays empty. */
    @Test
    public void aRefusedListShowsTheServersMessage() throws Exception {
        AppContext.account().logout();
        // Clears toasts left by earlier tests, so the wait below sees only this screen's message.
        ShadowToast.reset();
        Activity picker = Robolectric.buildActivity(OfficialCourseSelectTeacherNewActivity.class,
                intentOf(ARouter.getInstance().build("/talk/appointment/select/single/teacher").withLong("courseId", 62))).setup().get();
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("not signed in", ShadowToast.getTextOfLatestToast());
        assertEquals("", names(list(picker, R.id.qv_teachers)));
        AppRun.runFor(500);
    }

    /** The picker's search: the teachers whose names hold the text; a pick goes back to the booking. */
    @Test
    public void aSearchedTeacherIsHandedBack() throws Exception {
        Activity picker = Robolectric.buildActivity(OfficialCourseSelectTeacherNewActivity.class,
                intentOf(ARouter.getInstance().build("/talk/appointment/select/single/teacher")
                        .withLong("courseId", 62).withLong("from", 1))).setup().get();
        // The nav bar's right icon starts the search screen for a result.
        picker.findViewById(R.id.cl_nav_bar).findViewById(R.id.ivRight).performClick();
        Intent asked = shadowOf(picker).getNextStartedActivityForResult().intent;
        Activity search = Robolectric.buildActivity(OfficialCourseSearchTeacherActivity.class, asked).setup().get();
        ((TextView) search.findViewById(R.id.etSearch)).setText("PARK");
        ListView found = list(search, R.id.qvTeachers);
        // The search text is upper case yet matches a mixed-case name, so the match ignores case.
        AppRun.runUntil(() -> names(found).equals("Ms. Park"));

        row(found, "Ms. Park").findViewById(R.id.tv_select_teacher).performClick();
        assertTrue(search.isFinishing());
        shadowOf(picker).receiveResult(asked, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(picker.isFinishing());
        // The returned object carries both the picked teacher and course 62 from the picker's own
        // intent.
        SelectTeacherObject picked = (SelectTeacherObject) shadowOf(picker).getResultIntent().getSerializableExtra("selectTeacherObject");
        assertEquals(2002, picked.teacher.getId());
        assertEquals(62, picked.courseId);
    }
}
