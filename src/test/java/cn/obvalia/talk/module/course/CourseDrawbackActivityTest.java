/*
 * Opens the refund form for purchase 701 and checks the request it sends and the checks it makes
 * first. open signs in, starts the form through CourseDrawbackActivity.launch from a splash
 * screen, and waits for the amounts text, since the tip stays empty until those have loaded. The
 * purchases array is saved before a test and restored after it, because one test marks a purchase
 * refunded and the other stores a comment.
 */
package cn.obvalia.talk.module.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.course.model.CourseEvents;
import com.obvalia.main.splash.SplashActivity;
import com.obvalia.utils.EventMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import host.AppRun;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class CourseDrawbackActivityTest {
    /**
     * JSON text of the server's purchases, taken in open. It stays null when a test fails before
     * open saves it, and then nothing is restored.
     */
    private String seeded;

    @After
    public void tearDown() throws Exception {
        AppContext.account().logout();
        if (seeded != null) {
            ServerStandIn.running().store().put("purchases", new JSONArray(seeded));
        }
    }

    /** Opens the refund form of purchase 701 as launch(...) does; the amounts have loaded. */
    private CourseDrawbackActivity open() throws Exception {
        AppRun.signIn("13800003001", "student3001");
        // Saved before the form is opened, so the restore puts back the untouched array.
        seeded = ServerStandIn.running().store().getJSONArray("purchases").toString();
        Activity from = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        CourseDrawbackActivity.launch(from, 701);
        Intent started = shadowOf(from).getNextStartedActivity();
        CourseDrawbackActivity screen = Robolectric.buildActivity(CourseDrawbackActivity.class, started).setup().get();
        TextView tip = screen.findViewById(R.id.tvRefundTip);
        AppRun.runUntil(() -> tip.getText().length() > 0);
        return screen;
    }

    /**
     * EventBus finds the handler by the name onEvent on a public class, so this recorder is public
     * and static; it keeps each message type in order.
     */
    public static class Events {
        final List<Object> types = new ArrayList<>();

        public void onEvent(EventMessage message) {
            types.add(message.getType());
        }
    }

    @Test
    public void asksForTheRefundOfWhatIsLeft() throws Exception {
        CourseDrawbackActivity screen = open();
        assertEquals("A refund follows the refund rules.\nUsed: ¥120.00\nRefundable: ¥180.00",
                ((TextView) screen.findViewById(R.id.tvRefundTip)).getText().toString());
        ((EditText) screen.findViewById(R.id.etComment)).setText("The lesson times do not suit us any more");
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            screen.findViewById(R.id.bnConfirm).performClick();
            AppRun.runUntil(() -> screen.getWindow().getDecorView().findViewById(R.id.btnAlertConfirm) != null);
            assertEquals("Refund requested: ¥180.00 goes back to your balance",
                    ((TextView) screen.getWindow().getDecorView().findViewById(R.id.tvAlertMessage)).getText().toString());
            screen.getWindow().getDecorView().findViewById(R.id.btnAlertConfirm).performClick();
            assertTrue(screen.isFinishing());
            // The last type posted is the refund event.
            assertEquals(CourseEvents.kEventRefundLesson, events.types.get(events.types.size() - 1));
            // The server keeps the comment on the purchase, which is the first entry of the array.
            JSONObject purchase = ServerStandIn.running().store().getJSONArray("purchases").getJSONObject(0);
            assertEquals("The lesson times do not suit us any more", purchase.getString("comment"));
        } finally {
            // Unregistering in finally keeps this subscriber from hearing later tests' events even
            // when an assertion fails.
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void theReasonMustBeLongEnoughAndARefundIsAskedForOnce() throws Exception {
        CourseDrawbackActivity screen = open();
        EditText reason = screen.findViewById(R.id.etComment);
        // An empty reason is refused with a toast.
        screen.findViewById(R.id.bnConfirm).performClick();
        AppRun.runFor(100);
        assertEquals("Tell us why you want a refund", ShadowToast.getTextOfLatestToast());
        reason.setText("too far away");
        screen.findViewById(R.id.bnConfirm).performClick();
        AppRun.runFor(100);
        // The 12-character reason is refused, and the toast asks for five more characters.
        assertEquals("Please write 5 more characters", ShadowToast.getTextOfLatestToast());

        // Marking the purchase refunded on the server makes a valid reason fail there. The screen
        // shows the server's message and stays open.
        ServerStandIn.running().store().getJSONArray("purchases").getJSONObject(0).put("refunded", true);
        reason.setText("The lesson times do not suit us any more");
        screen.findViewById(R.id.bnConfirm).performClick();
        AppRun.runUntil(() -> "a refund was already asked for".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("a refund was already asked for", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
