/*
 * Checks the rating screen, which is reached in two ways. One is the call manager ending a
 * connected call, which asks the server for the order by room id and then starts RatingActivity.
 * The other is RatingHandleService from the ARouter path /rating/service/start, given an order
 * directly. The tests read the server's last request bodies and its data. setUp copies three
 * arrays from that data and tearDown puts the copies back, since the tests' requests can change
 * them. setUp also signs in as a student and waits until the config holds sepscores.
 */
package cn.obvalia.talk.module.classroom.call.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.classroom.model.CallState;
import cn.obvalia.talk.module.order.rating.CheckInShareSuccessActivity;
import cn.obvalia.talk.module.order.rating.RatingActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseservice.service.RatingHandleService;
import com.obvalia.talk.profile.profile.ServicerProfile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import host.AppRun;
import standin.server.ServerStandIn;

/** The rating that follows a call: the call's end asks the server for the order, the rating provider opens the screen. */
@RunWith(RobolectricTestRunner.class)
public class RatingAfterCallTest {
    /**
     * Holds the copies of the three arrays, keyed by their names in the server data.
     */
    private final JSONObject saved = new JSONObject();

    @Before
    public void setUp() throws Exception {
        AppRun.signIn("13800003001", "student3001");
        AppContext.configManager().load();
        // The config loads asynchronously, so the test waits until it has a sepscores entry before
        // any screen is built.
        AppRun.runUntil(() -> AppContext.configManager().getJson().has("sepscores"));
        for (String key : new String[]{"teacherComments", "callOrders", "recommends"}) {
            // Copying through the array's text makes a separate array, so later changes to the
            // server's arrays do not reach the copy.
            saved.put(key, new JSONArray(store().getJSONArray(key).toString()));
        }
    }

    @After
    public void tearDown() throws Exception {
        for (String key : new String[]{"teacherComments", "callOrders", "recommends"}) {
            // Replaces each array, including any a test changed, with its copy from before the
            // test.
            store().put(key, saved.getJSONArray(key));
        }
    }

    private static JSONObject store() {
        return ServerStandIn.running().store();
    }

    /**
     * Activities started from services or the call manager are read from the application's shadow.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the given number of stars of a category row (its name first, then five stars). */
    private static void rate(RatingActivity screen, int row, int stars) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.vgScores)).getChildAt(row)).getChildAt(stars).performClick();
    }

    @Test
    public void anEndedCallOpensTheRatingAndSendsIt() throws Exception {
        AppContext.callManager().createSession(new ServicerProfile().parse(new JSONObject().put("id", 2001).put("name", "Mr. Lee")),
                null, null, 6, false, 10);
        CallSession session = AppContext.callManager().getCurrentSession();
        // Marked connected so that endCall treats it as a call that happened.
        session.setState(CallState.kConnected);
        // Lets the connected call run for 2 seconds before it ends.
        AppRun.runFor(2000);
        AppContext.callManager().endCall(session);

        // A one-element array lets the lambda store the intent it finds.
        Intent[] started = new Intent[1];
        // Polls until the order request returns and the rating screen starts.
        AppRun.runUntil(() -> (started[0] = nextStarted()) != null);
        assertTrue(ServerStandIn.running().lastBody("/order/getorderinfobyroomid").has("room_id"));
        assertEquals(RatingActivity.class.getName(), started[0].getComponent().getClassName());
        ActivityController<RatingActivity> controller = Robolectric.buildActivity(RatingActivity.class, started[0]).setup();
        RatingActivity screen = controller.get();
        assertEquals("Rating(Mr. Lee)", screen.getMNavBar().getLeftText());
        assertEquals("Total ￥3.00, paid ￥3.00", ((TextView) screen.findViewById(R.id.tvPayment)).getText().toString());

        // Child 0 of a row is its name, so child 5 is the fifth star: row 0 gets 5 stars and row 1
        // gets 4.
        rate(screen, 0, 5);
        rate(screen, 1, 4);
        ((EditText) screen.findViewById(R.id.etComment)).setText("  Very patient  ");
        screen.findViewById(R.id.bnConfirm).performClick();
        // The screen finishes only after the post succeeds, so this waits for the server's answer.
        AppRun.runUntil(screen::isFinishing);
        JSONObject sent = ServerStandIn.running().lastBody("/comment/post");
        // The body holds the comment text trimmed of its spaces, pronunciation 5 from row 0,
        // patience 4 from row 1, and order 7001 from the order the server returned.
        assertEquals("{\"user_receiver\":2001,\"pronunciation\":5,\"patience\":4,\"order_id\":7001,\"kid\":0,\"text\":\"Very patient\"}",
                sent.toString());
        JSONArray comments = store().getJSONArray("teacherComments");
        assertEquals("Very patient", comments.getJSONObject(comments.length() - 1).getString("content"));
        // The rating also sets a recommendation for teacher 2001.
        assertEquals(2001, ServerStandIn.running().lastBody("/profile/teacher/recommend/set").getLong("teaid"));

        // The order asks for the check-in share once the rating closes.
        controller.pause().stop().destroy();
        // The check-in share starts only after the destroy.
        assertEquals(CheckInShareSuccessActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRatingIsNotSentWithoutStarsAndStaysOpenWhenTheServerRefusesIt() throws Exception {
        // navigation returns the service instance for the path, cast to the service type.
        RatingHandleService service = (RatingHandleService) ARouter.getInstance().build("/rating/service/start").navigation();
        JSONObject order = new JSONObject().put("orderid", 9999).put("teacher", new JSONObject().put("id", 2001).put("name", "Mr. Lee"))
                .put("recommended", true);
        // The order goes in under "ent", the shape the service reads here.
        service.showCallerRating(new JSONObject().put("ent", order), false, 0, null, "");
        RatingActivity screen = Robolectric.buildActivity(RatingActivity.class, nextStarted()).setup().get();
        // Keeps the last comment body, so assertSame can show that no new post was made.
        JSONObject before = ServerStandIn.running().lastBody("/comment/post");

        // Only row 0 is rated, which leaves patience unrated.
        rate(screen, 0, 3);
        screen.findViewById(R.id.bnConfirm).performClick();
        AppRun.runFor(500);
        // The toast names the first category without stars.
        assertEquals("Please rate \"Patience\"", ShadowToast.getTextOfLatestToast());
        assertSame("nothing sent", before, ServerStandIn.running().lastBody("/comment/post"));

        rate(screen, 1, 2);
        screen.findViewById(R.id.bnConfirm).performClick();
        // Waits for a new body object, which means the post was sent.
        AppRun.runUntil(() -> ServerStandIn.running().lastBody("/comment/post") != before);
        AppRun.runFor(500);
        // The server refuses order 9999 with "no such order", and the screen stays open for
        // another try.
        assertEquals("no such order", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** Backing out of the rating without sending it opens no check-in share. */
    @Test
    public void leavingTheRatingUnsentOpensNoCheckInShare() throws Exception {
        RatingHandleService service = (RatingHandleService) ARouter.getInstance().build("/rating/service/start").navigation();
        JSONObject order = new JSONObject().put("orderid", 9999).put("teacher", new JSONObject().put("id", 2001).put("name", "Mr. Lee"))
                .put("checkinshare", true);
        service.showCallerRating(new JSONObject().put("ent", order), false, 0, null, "");
        ActivityController<RatingActivity> controller = Robolectric.buildActivity(RatingActivity.class, nextStarted()).setup();
        RatingActivity screen = controller.get();
        // Backing out finishes the screen without posting.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        // checkinshare is true, but since no rating was sent, nothing starts after destroy.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
