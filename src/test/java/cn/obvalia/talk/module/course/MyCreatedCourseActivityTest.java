package cn.obvalia.talk.module.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.htjyb.ui.widget.WidgetUtils;
import cn.htjyb.ui.widget.queryview.QueryListView;
import cn.obvalia.app.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.create.CourseCreateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppRun;

@RunWith(RobolectricTestRunner.class)
public class MyCreatedCourseActivityTest {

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

        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_course_edit).performClick();
        AppRun.runUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent editor = shadowOf(page).getNextStartedActivity();
        BaseActivity edit = Robolectric.buildActivity(CourseCreateActivity.class, editor).setup().get();
        assertEquals("Edit the small class", edit.getMNavBar().getLeftText());
        assertEquals("Phonics small class", ((TextView) edit.findViewById(R.id.tvCourseTitle)).getText().toString());
    }

    /** Creating needs a profile that passed review: the create button first clears its red point. */
    @Test
    public void createNeedsAReviewedProfile() throws Exception {
        AppRun.signIn("13800003001", "student3001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MyCreatedCourseActivity.start(from);
        BaseActivity page = Robolectric.buildActivity(MyCreatedCourseActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        AppRun.runFor(500);
        assertFalse(AppContext.preferences().getBoolean("create_course", false));
        page.findViewById(R.id.ivRight).performClick();
        assertTrue(AppContext.preferences().getBoolean("create_course", false));
        TextView message = page.getWindow().getDecorView().findViewById(R.id.tvAlertMessage);
        assertEquals("You can create courses once your profile has passed review.", message.getText().toString());
        assertTrue(WidgetUtils.isShowing(page));
    }
}
