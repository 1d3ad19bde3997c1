/*
 * Drives the course screens that open through their own static start methods, signed in as a
 * teacher account. Each test calls a start method on a blank host activity, and opened() then
 * builds the target screen from the intent that call queued on the host. A start must therefore
 * come before each opened(), and each queued intent is used only once. list() waits until a list
 * draws rows, and the tests compare the text of those rows through
 * MyConcernedCourseActivityTest.rows. Routes that no screen handles are collected by LostRoutes,
 * which the chat test clears before it taps and then polls.
 */
package cn.obvalia.talk.module.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.htjyb.ui.widget.queryview.QueryListView;
import cn.obvalia.app.R;
import cn.obvalia.picture.ShowBigPictureActivity;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.detail.multiple.ordinary.ClassCourseHistoryActivity;
import cn.obvalia.talk.module.course.model.CourseDetail;

import com.obvalia.model.Photo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import host.AppRun;
import host.LostRoutes;

/** The course screens that their own start methods open: members, photos, past classes, small classes. */
@RunWith(RobolectricTestRunner.class)
public class CourseListScreensTest {
    /**
     * The plain activity every start method is called on; its shadow holds the intents that those
     * calls queue.
     */
    private Activity from;

    @Before
    public void setUp() {
        // Signs in before each test, because the screens query the server as this account.
        AppRun.signIn("13800002001", "teacher2001");
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T extends Activity> T opened(Class<T> type) {
        // getNextStartedActivity removes the intent from the host's queue. So two starts made in a
        // row are opened in the order they were made.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Unwraps the ListView inside the QueryListView and blocks until at least one row with a
     * course title is drawn. Loading is asynchronous, so asserting any earlier would see an empty
     * list.
     */
    private static ListView list(Activity page, int id) {
        ListView list = ((QueryListView) page.findViewById(id)).getRefreshableView();
        AppRun.runUntil(() -> MyConcernedCourseActivityTest.rows(list).length() > 0);
        return list;
    }

    /** A course's members, their count in the title; a tap on one asks for the chat. */
    @Test
    public void courseMembersOpenTheChat() throws Exception {
        // The course detail is parsed from JSON with kid 52 and studentcn 1, and the title
        // asserted below shows that studentcn value as "Studied(1)".
        CourseStudentActivity.start(from, new CourseDetail().parse(new JSONObject("{\"kid\": 52, \"studentcn\": 1}")));
        BaseActivity page = opened(CourseStudentActivity.class);
        assertEquals("Studied(1)", page.getMNavBar().getLeftText());
        ListView members = list(page, R.id.qvMemberInfo);
        assertEquals("Sam, 6 lessons taken", MyConcernedCourseActivityTest.rows(members));

        // Cleared so that the poll below sees only the route raised by this tap.
        LostRoutes.clear();
        // Goes through performItemClick at position 1 with id 1, so the tap reaches the list's
        // item listener the way a real tap would.
        members.performItemClick(members.getChildAt(1), 1, 1);
        // The chat route has no handler here, so the request lands in LostRoutes; waiting on that
        // list is how the request is observed.
        AppRun.runUntil(() -> !LostRoutes.all().isEmpty());
        assertEquals("/message/activity/chat", LostRoutes.all().get(0).getPath());
    }

    /** Course pictures: the count in the title, a tap opens the viewer there; none closes the screen. */
    @Test
    public void coursePhotosOpenTheViewer() {
        // Two photos are passed, and the title count "(2)" and the adapter size below both follow
        // from this list's length.
        CoursePhotoActivity.start(from, new ArrayList<>(Arrays.asList(new Photo("/web/p/1.png", "/web/p/1s.png"),
                new Photo("/web/p/2.png", "/web/p/2s.png"))));
        BaseActivity page = opened(CoursePhotoActivity.class);
        assertEquals("Course pictures(2)", page.getMNavBar().getLeftText());
        GridView grid = page.findViewById(R.id.gvPhotos);
        assertEquals(2, grid.getAdapter().getCount());
        // Passes no view, only position 1, which the started viewer intent must carry as its
        // "index" extra.
        grid.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(ShowBigPictureActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("index", -1));

        // With an empty photo list the screen finishes itself during setup, which isFinishing
        // shows.
        CoursePhotoActivity.start(from, new ArrayList<>());
        assertTrue(opened(CoursePhotoActivity.class).isFinishing());
    }

    /** A photos screen made again (a rotation) still shows its own photos after another list was started. */
    @Test
    public void aRecreatedPhotosScreenKeepsItsOwnPhotos() {
        CoursePhotoActivity.start(from, new ArrayList<>(Arrays.asList(new Photo("/web/p/1.png", "/web/p/1s.png"),
                new Photo("/web/p/2.png", "/web/p/2s.png"))));
        // Kept as a controller rather than an activity so that this first screen can be recreated
        // later.
        ActivityController<CoursePhotoActivity> first =
                Robolectric.buildActivity(CoursePhotoActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        // A second start with a single photo, so the recreated first screen would show one photo
        // if it read this later list instead of its own intent.
        CoursePhotoActivity.start(from, new ArrayList<>(Arrays.asList(new Photo("/web/p/3.png", "/web/p/3s.png"))));
        opened(CoursePhotoActivity.class);

        // Recreating rebuilds the activity from its saved state and original intent, much as a
        // rotation does.
        first.recreate();
        assertEquals("Course pictures(2)", first.get().getMNavBar().getLeftText());
        assertEquals(2, ((GridView) first.get().findViewById(R.id.gvPhotos)).getAdapter().getCount());
    }

    /** A small-class course's history lists its ended classes only. */
    @Test
    public void classHistoryListsEndedClasses() {
        // Course 63; the server data for it holds a single ended class, the one asserted below.
        ClassCourseHistoryActivity.start(from, 63);
        ListView classes = list(opened(ClassCourseHistoryActivity.class), R.id.qvClassHistory);
        assertEquals("Phonics small class, March, 5 students", MyConcernedCourseActivityTest.rows(classes));
    }

    /** The small classes, under the server's banner. */
    @Test
    public void smallClassesShowUnderTheBanner() {
        // Called through the Kotlin companion object.
        CategoryDetailMultiClassActivity.Companion.start(from);
        ListView classes = list(opened(CategoryDetailMultiClassActivity.class), R.id.qvClasses);
        assertEquals("Phonics small class, 12 lessons", MyConcernedCourseActivityTest.rows(classes));
        // The banner is the list's first child, ahead of the class rows; rows() skips it because
        // it has no title view.
        View banner = classes.getChildAt(0);
        assertTrue(banner instanceof ImageView);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
