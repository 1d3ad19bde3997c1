/*
 * Checks that classroom app links handed to RouteHandler either start a screen or ask the route
 * engine for a classroom path. Each test wraps a route with link() and reads the outcome in one of
 * two places: the activity starts Robolectric records, or the Postcards LostRoutes has collected.
 * setUp empties that collection, so classroom() and the request counts see only the current test's
 * requests. The signed-in case logs out in finally, so later links run signed out.
 */
package cn.obvalia.talk.common.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.obvalia.picture.ShowBigPictureActivity;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.classroom.classroom.ClassRoomActivity;
import cn.obvalia.talk.module.classroom.model.ClassRoomLesson;
import cn.obvalia.talk.utils.video.VideoPlayActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.obvalia.model.PhotoInfo;
import com.obvalia.talk.baseui.model.RouteHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.AppRun;
import host.LostRoutes;
import standin.server.ServerStandIn;

/** The classroom's links, as the app starts its route module: a link in, the classroom or screen out. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomModuleTest {
    /**
     * Host screen that every link is handled from; a fresh one is built before each test.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // Must run first, because classroom() reads the tail of this list and the refusal check
        // compares its size.
        LostRoutes.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Uri.encode keeps the route's own ? and & inside the route parameter, so
     * "/recordingclass/enter?lessonid=3&roomid=4" reaches the handler whole. The result is
     * RouteHandler's answer, true when a route took the link.
     */
    private boolean link(String route) {
        return RouteHandler.handle(activity, Uri.parse("ipalfish://ipalfish.com/applinks?route=" + Uri.encode(route)));
    }

    /** The classroom that the last link asked the classroom engine for. */
    private Bundle classroom(String path) {
        // Only the newest request is checked, so the list must be non-empty; an empty list fails
        // on index -1.
        List<Postcard> asked = LostRoutes.all();
        Postcard last = asked.get(asked.size() - 1);
        // The path is asserted before the extras are returned, so a wrong target fails here and
        // not on a missing key.
        assertEquals(path, last.getPath());
        return last.getExtras();
    }

    @Test
    public void classroomLinksOpenTheClassroomKinds() {
        // The kid's next lesson opens the classroom, as the kid home enters it.
        AppRun.signIn("13800001001", "kid1001");
        // Logout sits in finally so that a failed assertion still leaves the account signed out
        // for the next test.
        try {
            assertTrue(link("/classroom/enter/501/5"));
            // The classroom starts later than the link returns, so the test waits until the
            // application has a recorded start.
            AppRun.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ClassRoomActivity.class.getName(), room.getComponent().getClassName());
            // 61 is neither 501 nor 5 from the path, so the room id is not copied straight from
            // the link.
            assertEquals(61, ((ClassRoomLesson) room.getSerializableExtra("ExtraKeyLesson")).getRoomId());
        } finally {
            AppContext.account().logout();
        }

        assertTrue(link("/recordingclass/enter?lessonid=3&roomid=4"));
        // The record route passes both ids as longs and the whole query, leading ? included, under
        // "query".
        Bundle record = classroom("/onlineclass/classroom/record");
        assertEquals(3, record.getLong("lessonid"));
        assertEquals(4, record.getLong("roomid"));
        assertEquals("?lessonid=3&roomid=4", record.getString("query"));
        // The prepare route is checked for its query only.
        assertTrue(link("/prepareclass/enter?pid=5"));
        assertEquals("?pid=5", classroom("/onlineclass/classroom/prepare").getString("query"));

        // A record link without its room, and a zero lesson, stay unhandled.
        int asked = LostRoutes.all().size();
        assertFalse(link("/recordingclass/enter?lessonid=3"));
        assertFalse(link("/classroom/enter/0/1"));
        assertEquals(asked, LostRoutes.all().size());
    }

    @Test
    public void oldPreviewShowsTheCoursewarePagesAndTheTipVideoPlays() {
        assertTrue(link("/classroom/preview/old?cid=81"));
        // The viewer starts only after the courseware request returns, so the test waits for a
        // recorded start on the activity.
        AppRun.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The cid from the link's query is sent as a number in the courseware request body.
        assertEquals(81, ServerStandIn.running().lastBody("/ugc/curriculum/base/coursewarex/pub/get").optLong("cid"));
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowBigPictureActivity.class.getName(), viewer.getComponent().getClassName());
        // The sheet whose extraConfig is no JSON has no page.
        @SuppressWarnings("unchecked")
        ArrayList<PhotoInfo> pages = (ArrayList<PhotoInfo>) viewer.getSerializableExtra("pictures");
        assertEquals(2, pages.size());
        // Index 1 is the second page; its URL comes from the server's answer, with the 81 of the
        // cid in it.
        assertEquals("https://test.server.example/pictures/p/81-2.png", pages.get(1).getUrl());

        assertTrue(link("/tipsvideo/enter?orientation=0&tprVideo=" + Uri.encode("http://v.example/tpr.mp4")));
        // The player is started through the application context, so its start is read from the
        // application, not from the activity.
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://v.example/tpr.mp4", player.getStringExtra("video_path"));
        assertFalse(player.getBooleanExtra("landscape", true));
    }
}
