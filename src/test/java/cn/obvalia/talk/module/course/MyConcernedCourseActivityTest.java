/*
 * Checks the "my courses" screen, covering its tip alert and its two tabs. It also supplies
 * rows(), the helper the other course screen tests use to read list text. rows() reads only the
 * row views currently attached that contain a course title view, so banner or header rows are
 * skipped and rows scrolled out of view are not read. The test waits for the pager to hold both
 * tab pages and for the first page to show rows, then taps the second tab title and waits for that
 * page's rows.
 */
package cn.obvalia.talk.module.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvalia.app.R;

import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppRun;

@RunWith(RobolectricTestRunner.class)
public class MyConcernedCourseActivityTest {

    /** The texts of a course list's rows on screen. */
    static String rows(ListView list) {
        // Each titled row becomes "title, info", and the rows are joined by "; ". For example, two
        // rows give "Phonics 1-on-1, 24 lessons; Phonics small class, 12 lessons". When no row has
        // a title, the result is "".
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row with a title view must also hold tv_course_info, or getText is called on null.
            if (row.findViewById(R.id.tv_course_title) != null) {
                rows.append(rows.length() == 0 ? "" : "; ")
                        .append(((TextView) row.findViewById(R.id.tv_course_title)).getText()).append(", ")
                        .append(((TextView) row.findViewById(R.id.tv_course_info)).getText());
            }
        }
        return rows.toString();
    }

    /** My courses: the tip alert, the bought tab, then the collected tab by its title. */
    @Test
    public void myCoursesShowBoughtAndCollected() {
        AppRun.signIn("13800003001", "student3001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MyConcernedCourseActivity.start(from, "Your course is ready");
        Activity page = Robolectric.buildActivity(MyConcernedCourseActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // The tip is shown in an alert dialog, so its text view is looked up from the window's
        // decor view.
        TextView tip = page.getWindow().getDecorView().findViewById(R.id.tvAlertMessage);
        assertEquals("Your course is ready", tip.getText().toString());

        ViewPagerIndicator tabs = page.findViewById(R.id.svpiTitle);
        assertEquals(2, tabs.getChildCount());
        ViewGroup pager = page.findViewById(R.id.viewPager);
        // The pager must hold both pages before list(pager, 0) reads the first one. The same check
        // also keeps the wait going until rows appear.
        AppRun.runUntil(() -> pager.getChildCount() == 2 && rows(list(pager, 0)).length() > 0);
        assertEquals("Everyday English, 4 of 10 lessons left", rows(list(pager, 0)));

        tabs.getChildAt(1).performClick();
        AppRun.runUntil(() -> rows(list(pager, 1)).length() > 0);
        assertEquals("Phonics small class, 12 lessons", rows(list(pager, 1)));
    }

    private static ListView list(ViewGroup pager, int page) {
        View tab = pager.getChildAt(page);
        // Returns a fresh, empty ListView while the page is not yet created. rows() then gives ""
        // and the wait keeps polling instead of failing on null.
        return tab == null ? new ListView(pager.getContext()) : ((cn.htjyb.ui.widget.queryview.QueryListView) tab).getRefreshableView();
    }
}
