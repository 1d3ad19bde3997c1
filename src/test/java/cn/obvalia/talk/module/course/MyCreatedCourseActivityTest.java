/*
 * Tests the teacher's "my created courses" screen: the listing, the "edit" path into
 * CourseCreateActivity, the refusal shown to a profile that has not passed review, and the
 * creating and editing of courses. Creating courses writes into the server store's "courses"
 * array. So the array is copied as text before each test and written back after it. The helpers
 * chain together: editor() opens the create or edit screen from the page's queued intent, and
 * save() fills in a title and a lesson count, taps save and waits for the editor to finish. The
 * page is then resumed, or handed a result, so that it reloads its list.
 */
package cn.obvalia.talk.module.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.htjyb.ui.widget.WidgetUtils;
import cn.htjyb.ui.widget.queryview.QueryListView;
import cn.obvalia.app.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.create.CourseCreateActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import host.AppRun;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class MyCreatedCourseActivityTest {
    /**
     * The "courses" array saved as JSON text, so that changes the test makes to the live array
     * cannot reach this copy.
     */
    private String courses;

    @Before
    public void keepCourses() {
        // optJSONArray gives null when the key is absent, and toString would then throw, so the
        // store must hold "courses" before each test.
        courses = ServerStandIn.running().store().optJSONArray("courses").toString();
    }

    @After
    public void restoreCourses() throws Exception {
        // Puts back a fresh array parsed from the saved text, which drops every course the test
        // created or edited.
        ServerStandIn.running().store().put("courses", new JSONArray(courses));
    }

    /** The teacher's own courses; a small class's "edit" loads it and opens its editor. */
    @Test
    public void ownCoursesEditASmallClass() {
        AppRun.signIn("13800002001", "teacher2001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MyCreatedCourseActivity.start(from);
        BaseActivity page = Robolectric.buildActivity(MyCreatedCourseActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ListView list = ((QueryListView) page.findViewById(R.id.qvReserve)).getRefreshableView();
        AppRun.runUntil(() -> MyConcernedCourseActivityTest.rows(list).length() > 0);
        assertEquals("Phonics 1-on-1, 24 lessons; Phonics small class, 12 lessons", MyConcernedCourseActivityTest.rows(list));

        // The last row is the small class. Its edit control loads the course before starting the
        // editor, which is why the next line waits for a started intent.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_course_edit).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // receives it.
        AppRun.runUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent editor = shadowOf(page).getNextStartedActivity();
        BaseActivity edit = Robolectric.buildActivity(CourseCreateActivity.class, editor).setup().get();
        assertEquals("Edit the small class", edit.getMNavBar().getLeftText());
        assertEquals("Phonics small class", ((TextView) edit.findViewById(R.id.etCourseTitle)).getText().toString());
    }

    /** Creating needs a profile that passed review: the create button first clears its red point. */
    @Test
    public void createNeedsAReviewedProfile() throws Exception {
        // A student account whose profile has not passed review.
        AppRun.signIn("13800003001", "student3001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MyCreatedCourseActivity.start(from);
        BaseActivity page = Robolectric.buildActivity(MyCreatedCourseActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Lets the page's startup work run for 500 ms before the preference is read.
        AppRun.runFor(500);
        assertFalse(AppContext.preferences().getBoolean("create_course", false));
        page.findViewById(R.id.ivRight).performClick();
        // The tap sets the create_course flag, which clears the red point, before the review alert
        // is shown.
        assertTrue(AppContext.preferences().getBoolean("create_course", false));
        TextView message = page.getWindow().getDecorView().findViewById(R.id.tvAlertMessage);
        assertEquals("You can create courses once your profile has passed review.", message.getText().toString());
        assertTrue(WidgetUtils.isShowing(page));
    }

    /**
     * "+" creates a course of each kind (an empty title is refused, nothing sent); the new small
     * class's "edit" changes it and returns RESULT_OK; the list shows the values entered.
     */
    @Test
    public void createEachKindAndEditOne() {
        AppRun.signIn("13800002001", "teacher2001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MyCreatedCourseActivity.start(from);
        ActivityController<MyCreatedCourseActivity> screen = Robolectric.buildActivity(MyCreatedCourseActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        BaseActivity page = screen.get();
        ListView list = ((QueryListView) page.findViewById(R.id.qvReserve)).getRefreshableView();
        AppRun.runUntil(() -> MyConcernedCourseActivityTest.rows(list).length() > 0);

        BaseActivity create = editor(page, page.getString(R.string.course_create));
        // The last body sent to the save path before the empty-title attempt; assertSame below
        // proves that no newer request replaced it.
        JSONObject before = ServerStandIn.running().lastBody("/ugc/curriculum/save");
        // Taps save while the title is still empty.
        create.findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight).performClick();
        AppRun.runFor(100);
        assertEquals("Please enter the course's title", ShadowToast.getTextOfLatestToast());
        assertSame("nothing sent", before, ServerStandIn.running().lastBody("/ugc/curriculum/save"));
        save(create, "Storytime", "8");
        save(editor(page, page.getString(R.string.course_class_create)), "Storytime club", "6");
        // Pausing and resuming the page makes it reload its list, which is how both new courses
        // appear without any result being delivered.
        screen.pause().resume();
        AppRun.runUntil(() -> MyConcernedCourseActivityTest.rows(list).endsWith("club, 6 lessons"));
        assertEquals("Phonics 1-on-1, 24 lessons; Phonics small class, 12 lessons; Storytime, 8 lessons; "
                + "Storytime club, 6 lessons", MyConcernedCourseActivityTest.rows(list));

        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_course_edit).performClick();
        AppRun.runUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        // Peeked rather than taken, so editor(page, null) can still build the editor from it, and
        // the same intent serves as the request passed to receiveResult.
        Intent request = shadowOf(page).peekNextStartedActivity();
        BaseActivity edit = editor(page, null);
        save(edit, "Storytime club plus", "10");
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Delivers RESULT_OK for that request, which makes the page reload and show the edited
        // row.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, null);
        AppRun.runUntil(() -> MyConcernedCourseActivityTest.rows(list).endsWith("plus, 10 lessons"));
        assertEquals("Phonics 1-on-1, 24 lessons; Phonics small class, 12 lessons; Storytime, 8 lessons; "
                + "Storytime club plus, 10 lessons", MyConcernedCourseActivityTest.rows(list));
    }

    /** The course editor that "+" and a kind opened from the page (with no kind, the one opened). */
    private static BaseActivity editor(BaseActivity page, String kind) {
        // Given a kind, it taps "+" and then the first action-sheet view whose text matches;
        // choices.get(0) throws if no view carries that text.
        if (kind != null) {
            page.findViewById(R.id.ivRight).performClick();
            ArrayList<View> choices = new ArrayList<>();
            page.getWindow().getDecorView().findViewById(R.id.actionSheet).findViewsWithText(choices, kind, View.FIND_VIEWS_WITH_TEXT);
            choices.get(0).performClick();
        }
        // Without a kind, it only builds the editor from the intent that is already queued.
        return Robolectric.buildActivity(CourseCreateActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /** Types a title and a number of lessons, taps "save" and waits for the editor to close. */
    private static void save(BaseActivity editor, String title, String lessons) {
        ((EditText) editor.findViewById(R.id.etCourseTitle)).setText(title);
        ((EditText) editor.findViewById(R.id.etLessonCount)).setText(lessons);
        // The nav bar's right text is the save control.
        editor.findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight).performClick();
        // The editor finishes only after the save goes through, so waiting on isFinishing also
        // waits for the request.
        AppRun.runUntil(editor::isFinishing);
    }
}
