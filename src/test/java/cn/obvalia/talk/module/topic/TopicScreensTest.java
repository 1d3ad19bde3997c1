/*
 * Drives the topic screens under Robolectric against the server run by ServerStandIn, signing in
 * through AppRun where a test needs an account. Each test starts a screen from a plain host
 * Activity and then polls with AppRun.runUntil until the loaded data shows. It then reads the
 * started Intent from the shadow and builds that activity from it by hand. The teacher test checks
 * both the screen and the server's stored "comments" array, so posting and deleting are each
 * confirmed on both sides. tearDown signs out and puts the app type back to customer, so one
 * test's account or role never carries into the next.
 */
package cn.obvalia.talk.module.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.htjyb.route.core.WebRouter;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.topic.model.Topic;
import cn.obvalia.talk.module.topic.view.teacher_list.TopicTeacherListActivity;
import cn.obvalia.talk.module.topic.view.topic_detail.TopicDetailActivity;
import cn.obvalia.talk.module.topic.view.topic_list.TopicListActivity;

import com.obvalia.utils.app.AppInfo;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppRun;
import standin.server.ServerStandIn;

/** The topics: the list and a topic link open a topic's page; its comments are read, posted and deleted. */
@RunWith(RobolectricTestRunner.class)
public class TopicScreensTest {

    /**
     * Runs after every test, including failed ones, so the shared account and the static app type
     * start each test in the same state.
     */
    @After
    public void tearDown() {
        AppContext.account().logout();
        AppInfo.appType = AppInfo.K_CUSTOMER;
    }

    /**
     * Joins the text of every TextView under a view, depth-first, with a newline after each one. A
     * TextView returns its own text at once; any other view that is not a ViewGroup returns "".
     * For example, a group holding TextViews "A" and "B" gives "A\nB\n".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        // The instanceof check sits in the loop condition, so a plain non-text view skips the loop
        // without a cast failing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The topic page of a topic id, as startById opens it once the topic has loaded. */
    private static TopicDetailActivity openTopic(long id) {
        // A bare host activity whose shadow records what startById launches.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TopicDetailActivity.Companion.startById(from, id);
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the Intent it returns, so the lambda keeps it in a
        // one-slot array; a lambda can only capture effectively final locals.
        AppRun.runUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        TopicDetailActivity screen = Robolectric.buildActivity(TopicDetailActivity.class, started[0]).setup().get();
        // The comments view wraps its ListView as the first child, so the adapter is read through
        // that child.
        ListView comments = (ListView) ((ViewGroup) screen.findViewById(R.id.qlComments)).getChildAt(0);
        // More than two rows means the two header rows plus at least one loaded comment.
        AppRun.runUntil(() -> comments.getAdapter().getCount() > 2);
        return screen;
    }

    @Test
    public void aTopicLinkOpensTheTopicsPage() {
        // A route only returns true when WebRouter has a handler for the path; the topic itself is
        // fetched afterwards, so the started Intent is awaited.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(WebRouter.getInstance().route(from, "/topic/detail?topicId=31"));
        Intent[] detail = new Intent[1];
        AppRun.runUntil(() -> (detail[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals("My favourite animal", ((Topic) detail[0].getSerializableExtra(" topic")).getTitle());
    }

    @Test
    public void theListOpensATopicAndItsTeachers() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TopicListActivity.Launcher.start(from);
        TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) ((ViewGroup) list.findViewById(R.id.qvTopics)).getChildAt(0);
        // The rows are polled because the topics arrive asynchronously after setup.
        AppRun.runUntil(() -> rows.getAdapter().getCount() == 3);
        // Position 0 is the refresh header; 1 the first topic.
        rows.performItemClick(null, 1, 0);
        Intent[] detail = new Intent[1];
        AppRun.runUntil(() -> (detail[0] = shadowOf(list).getNextStartedActivity()) != null);
        assertEquals("My favourite animal", ((Topic) detail[0].getSerializableExtra(" topic")).getTitle());

        // tearDown leaves the app type as customer, so this page shows the call bar and hides the
        // comment box, unlike the teacher case below.
        TopicDetailActivity screen = Robolectric.buildActivity(TopicDetailActivity.class, detail[0]).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vgCall).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.cvComment).getVisibility());
        // The click starts the teacher list straight away, so its Intent can be read without
        // waiting.
        screen.findViewById(R.id.vgCall).performClick();
        Intent teachers = shadowOf(screen).getNextStartedActivity();
        TopicTeacherListActivity teacherList = Robolectric.buildActivity(TopicTeacherListActivity.class, teachers).setup().get();
        // The teacher names come from a later load, so the list text is polled before it is
        // checked.
        AppRun.runUntil(() -> texts(teacherList.findViewById(R.id.lvTeachers)).contains("Mr. Lee"));
        assertTrue(texts(teacherList.findViewById(R.id.lvTeachers)).contains("Mr. Lee"));
    }

    @Test
    public void aTeacherPostsAndDeletesAComment() throws Exception {
        // The servicer app type is what makes the comment box visible; tearDown resets it.
        AppInfo.appType = AppInfo.K_SERVICER;
        AppRun.signIn("13800002001", "teacher2001");
        TopicDetailActivity screen = openTopic(31);
        ListView comments = (ListView) ((ViewGroup) screen.findViewById(R.id.qlComments)).getChildAt(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cvComment).getVisibility());

        // An empty comment is not sent.
        int before = ServerStandIn.running().store().getJSONArray("comments").length();
        // Sending with an empty input must make no request, so the store's count stays unchanged.
        screen.findViewById(R.id.bnSend).performClick();
        assertEquals(before, ServerStandIn.running().store().getJSONArray("comments").length());

        ((EditText) screen.findViewById(R.id.etInput)).setText("Dogs too");
        screen.findViewById(R.id.bnSend).performClick();
        // Four rows: the two headers, the seeded comment and the new one.
        AppRun.runUntil(() -> comments.getAdapter().getCount() == 4);
        // The new comment is first, below the two header rows.
        assertEquals("Mr. Lee: Dogs too", ((TextView) comments.getAdapter().getView(2, null, comments)).getText().toString());
        JSONArray stored = ServerStandIn.running().store().getJSONArray("comments");
        // The server appends new comments, so the stored copy is the last element even though the
        // screen lists it first.
        assertEquals("Dogs too", stored.getJSONObject(stored.length() - 1).getString("text"));

        // A long click on the new comment opens the action sheet; its second entry is clicked and
        // must remove the comment.
        comments.getOnItemLongClickListener().onItemLongClick(comments, null, 2, 0);
        ((ViewGroup) screen.getWindow().getDecorView().findViewById(cn.htjyb.ui.R.id.vgSheetPanel)).getChildAt(1).performClick();
        // The count falls back to three and the store to its earlier length, so the deletion
        // reached both the screen and the server.
        AppRun.runUntil(() -> comments.getAdapter().getCount() == 3);
        assertEquals(before, ServerStandIn.running().store().getJSONArray("comments").length());
    }

    @Test
    public void anUnknownTopicOpensNothing() {
        AppRun.signIn("13800002001", "teacher2001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Id 99 has no topic on the server, so startById shows a toast and must start nothing.
        TopicDetailActivity.Companion.startById(from, 99);
        AppRun.runUntil(() -> "no such topic".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no such topic", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(from).getNextStartedActivity());
    }
}
