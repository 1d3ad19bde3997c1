/*
 * Starts the group-buy share screen for course 63 and group 77 from a plain activity, and checks
 * what it shows for an open group and a complete one. open passes the remaining member count and
 * an end time in epoch seconds, and takes the intent back from the start-for-result queue. The
 * first test checks the countdown and two share routes, and the second that a finished group hides
 * both the countdown and the count.
 */
package cn.obvalia.talk.module.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.obvalia.app.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.course.model.CourseDetail;
import cn.obvalia.talk.module.course.model.GroupBuyInfo;

import com.obvalia.talk.baseui.share.ShareContent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppRun;

@RunWith(RobolectricTestRunner.class)
public class CourseGroupBuyShareActivityTest {
    private Activity from;

    @Before
    public void setUp() {
        AppRun.signIn("13800003001", "student3001");
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppContext.account().logout();
    }

    private Activity open(int remaining) throws Exception {
        CourseDetail course = new CourseDetail().parse(new JSONObject().put("kid", 63).put("title", "Phonics small class"));
        // Worked example: 90061 s is 86400 + 3600 + 60 + 1, so 1 day 01:01:01 is left; a moment
        // later the text still starts with 1 day 01:0.
        long end = System.currentTimeMillis() / 1000 + 90061;
        CourseGroupBuyShareActivity.start(from, course, new GroupBuyInfo(77, remaining, end), 5);
        // start launches for a result, so the intent is taken from that queue.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CourseGroupBuyShareActivity.class, intent).setup().get();
    }

    @Test
    public void anOpenGroupCountsDownAndSharesItsPage() throws Exception {
        Activity screen = open(2);
        AppRun.runFor(100);
        // The count text is the resource string filled in with the remaining 2.
        assertEquals(screen.getString(R.string.course_group_invite_left, 2), ((TextView) screen.findViewById(R.id.tvCount)).getText().toString());
        String time = ((TextView) screen.findViewById(R.id.tvTime)).getText().toString();
        assertTrue(time, time.startsWith("Time left: 1 day 01:0"));
        // The copy-link option stays invisible for this share.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tvShareCopyLink).getVisibility());

        // No WeChat here: the user hears so.
        screen.findViewById(R.id.tvShareWeChatFriend).performClick();
        AppRun.runFor(100);
        assertEquals(screen.getString(R.string.share_app_absent), ShadowToast.getTextOfLatestToast());

        // The app's own chat gets the group's page as a card.
        screen.findViewById(R.id.tvShareRendaVel).performClick();
        // The card arrives as the serializable extra object of the next started activity.
        ShareContent sent = (ShareContent) shadowOf(screen).getNextStartedActivity().getSerializableExtra("object");
        // The card's JSON url ends with the group's id 77.
        assertTrue(new JSONObject(sent.getContent()).getString("url").endsWith("/h5/course/groupbuy/77"));
    }

    @Test
    public void aCompleteGroupShowsNoCountdown() throws Exception {
        Activity screen = open(0);
        // Zero remaining means the group is complete.
        assertEquals(screen.getString(R.string.course_group_success), ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tvTime).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tvCount).getVisibility());
    }
}
