/*
 * Checks, as a teacher, the screen of another member's bought courses: the title count passed to
 * start, the rows loaded for member 3001, and that the screen finishes itself when its intent
 * carries no member.
 */
package cn.obvalia.talk.module.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.htjyb.ui.widget.queryview.QueryListView;
import cn.obvalia.app.R;
import cn.obvalia.talk.module.base.BaseActivity;

import com.obvalia.callback.Teacher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppRun;

@RunWith(RobolectricTestRunner.class)
public class OtherPurchasedCourseActivityTest {

    /** A teacher looks at a student's bought courses; without a member the screen closes. */
    @Test
    public void anotherMembersBoughtCourses() {
        AppRun.signIn("13800002001", "teacher2001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Teacher(3001, 0) names the member whose courses are loaded, and the trailing 1 is the
        // count the title shows as "Bought courses(1)".
        OtherPurchasedCourseActivity.start(from, new Teacher(3001, 0), 1);
        BaseActivity page = Robolectric.buildActivity(OtherPurchasedCourseActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals("Bought courses(1)", page.getMNavBar().getLeftText());
        ListView list = ((QueryListView) page.findViewById(R.id.qvReserve)).getRefreshableView();
        // Waits for the asynchronous load to draw at least one titled row.
        AppRun.runUntil(() -> MyConcernedCourseActivityTest.rows(list).length() > 0);
        assertEquals("Everyday English, 4 of 10 lessons left", MyConcernedCourseActivityTest.rows(list));

        // An intent with no extras, so the screen has no member to load and finishes during setup.
        Intent noMember = new Intent(from, OtherPurchasedCourseActivity.class);
        assertTrue(Robolectric.buildActivity(OtherPurchasedCourseActivity.class, noMember).setup().get().isFinishing());
    }
}
