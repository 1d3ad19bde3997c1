/*
 * Checks that the lesson dialog sizes itself by lesson count and reports confirm as true and close
 * as false to its callback. Each test shows it for a course id on a bare activity with
 * R.id.rootView as content, lets loading run for 500 ms, then inspects the list and frame height.
 */
package cn.obvalia.talk.module.course.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.obvalia.app.R;
import cn.obvalia.talk.common.AppContext;

import com.obvalia.utils.DisplayUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppRun;

@RunWith(RobolectricTestRunner.class)
public class CourseClassDetailDialogTest {
    private Activity activity;
    /**
     * Each callback appends its flag and a space, so a second call would show as a longer string.
     */
    private final StringBuilder heard = new StringBuilder();

    @Before
    public void setUp() {
        AppRun.signIn("13800003001", "student3001");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // The dialog's view is placed under the activity's content and later removed, and the root
        // carries the id it uses.
        root.setId(R.id.rootView);
        activity.setContentView(root);
    }

    @After
    public void tearDown() {
        AppContext.account().logout();
    }

    private CourseClassDetailDialog show(long courseId) {
        CourseClassDetailDialog dialog = CourseClassDetailDialog.show(activity, courseId, confirm -> heard.append(confirm).append(' '));
        AppRun.runFor(500);
        return dialog;
    }

    @Test
    public void listsTheLessonsAndConfirms() {
        CourseClassDetailDialog dialog = show(63);
        assertEquals(6, ((ListView) dialog.findViewById(R.id.lvLesson)).getAdapter().getCount());
        // More than five lessons: the frame is fixed at 290 dp and the list scrolls.
        assertEquals(DisplayUtils.dpToPx(290, activity), dialog.findViewById(R.id.alertDlgFrame).getLayoutParams().height);

        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals("true ", heard.toString());
        assertNull(activity.findViewById(R.id.view_course_class_dialog));
    }

    @Test
    public void aShortListWrapsAndCloseCancels() {
        CourseClassDetailDialog dialog = show(62);
        assertEquals(1, ((ListView) dialog.findViewById(R.id.lvLesson)).getAdapter().getCount());
        // Course 62 has one lesson, under the five that fix the height, so the frame wraps its
        // content.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, dialog.findViewById(R.id.alertDlgFrame).getLayoutParams().height);

        dialog.findViewById(R.id.imvClose).performClick();
        // Close reports false where confirm reported true, and it removes the dialog too.
        assertEquals("false ", heard.toString());
        assertNull(activity.findViewById(R.id.view_course_class_dialog));
    }
}
