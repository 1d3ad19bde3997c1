/*
 * Tests the course group detail screen, reached both from an app link and from direct intents,
 * with a parent account signed in and logged out again after each test. The first test hands an
 * encoded link to RouteHandler and builds the activity the handler started. It then waits for the
 * course list, follows the servicer chat and the "more" control to the all-groups screen. The
 * second test covers a group extra that is not JSON and a group id the server does not know.
 * titles() reads adapter items past the header views, and lastLost() reads the newest route that
 * nothing handled.
 */
package cn.obvalia.talk.module.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import cn.htjyb.ui.widget.queryview.QueryListView;
import cn.obvalia.app.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.course.model.CourseDetail;
import cn.obvalia.talk.module.course.model.CourseGroup;

import com.alibaba.android.arouter.facade.Postcard;
import com.obvalia.talk.baseui.model.RouteHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.AppRun;
import host.LostRoutes;

@RunWith(RobolectricTestRunner.class)
public class LessonGroupDetailActivityTest {
    /**
     * The plain activity the link is handled on; its shadow receives the intent for the group
     * screen.
     */
    private Activity from;

    @Before
    public void setUp() {
        AppRun.signIn("13800001002", "parent1002");
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Logs out so the signed-in parent does not carry over into tests that sign in as someone
        // else.
        AppContext.account().logout();
    }

    /**
     * Joins the titles of the adapter items with ", ", starting after the header views because
     * those take the first adapter positions. Each item must be a CourseDetail or a CourseGroup,
     * since any other type fails the cast. An adapter with only headers gives "".
     */
    private static String titles(ListView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String title = item instanceof CourseDetail ? ((CourseDetail) item).getTitle() : ((CourseGroup) item).getTitle();
            titles.append(titles.length() == 0 ? "" : ", ").append(title);
        }
        return titles.toString();
    }

    /**
     * Returns the newest route that had no handler, or null when there is none; the list is not
     * cleared here, so older routes may sit before it.
     */
    private static Postcard lastLost() {
        List<Postcard> lost = LostRoutes.all();
        return lost.isEmpty() ? null : lost.get(lost.size() - 1);
    }

    /** A course group's link: its courses, the chat with its servicer, and "more" to all groups. */
    @Test
    public void aGroupsLinkShowsItsCourses() {
        // The group travels as JSON in the course_group_string parameter, with id 91 and title
        // Phonics.
        String link = "/course/group/1?course_group_string={\"id\":91,\"title\":\"Phonics\"}";
        // The whole route is URI-encoded into the route parameter so that its own "?", quotes and
        // braces survive parsing of the outer link; handle returns true once it has dispatched the
        // link.
        assertTrue(RouteHandler.handle(from, Uri.parse("ipalfish://ipalfish.com/applinks?route=" + Uri.encode(link))));
        Intent opened = shadowOf(from).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(LessonGroupDetailActivity.class, opened).setup().get();
        ListView courses = ((QueryListView) page.findViewById(R.id.qvCourse)).getRefreshableView();
        AppRun.runUntil(() -> titles(courses).length() > 0);
        assertEquals("Phonics 1-on-1, Phonics small class", titles(courses));
        View service = page.findViewById(R.id.imvConnectService);
        assertEquals(View.VISIBLE, service.getVisibility());

        service.performClick();
        // Polls because the chat request is raised asynchronously after the tap, and checks the
        // newest lost route each time.
        AppRun.runUntil(() -> lastLost() != null && "/message/activity/chat".equals(lastLost().getPath()));
        assertEquals("/message/activity/chat", lastLost().getPath());

        // The nav bar's right text is the "more" control leading to all groups.
        page.findViewById(R.id.tvNavBarRight).performClick();
        Intent all = shadowOf(page).getNextStartedActivity();
        assertEquals(LessonGroupAllActivity.class.getName(), all.getComponent().getClassName());
        Activity groups = Robolectric.buildActivity(LessonGroupAllActivity.class, all).setup().get();
        ListView list = ((QueryListView) groups.findViewById(R.id.qvDirectBroadcasting)).getRefreshableView();
        AppRun.runUntil(() -> titles(list).length() > 0);
        assertEquals("Phonics, Speaking", titles(list));
    }

    /** An unreadable group in the link closes the page; a group unknown to the server hides the chat. */
    @Test
    public void aBadOrUnknownGroupShowsNoCourses() {
        // A course_group_string extra that is not JSON makes the screen finish during setup.
        Intent bad = new Intent(from, LessonGroupDetailActivity.class).putExtra("course_group_string", "not json");
        assertTrue(Robolectric.buildActivity(LessonGroupDetailActivity.class, bad).setup().get().isFinishing());

        // A CourseGroup holding only id 5, which the server does not know.
        Intent unknown = new Intent(from, LessonGroupDetailActivity.class).putExtra("course_group", new CourseGroup("{\"id\": 5}"));
        Activity page = Robolectric.buildActivity(LessonGroupDetailActivity.class, unknown).setup().get();
        // Runs 500 ms of pending work instead of waiting on a condition, because the expected end
        // state, an empty list, already holds before loading.
        AppRun.runFor(500);
        assertEquals(View.GONE, page.findViewById(R.id.imvConnectService).getVisibility());
        assertEquals("", titles(((QueryListView) page.findViewById(R.id.qvCourse)).getRefreshableView()));
    }
}
