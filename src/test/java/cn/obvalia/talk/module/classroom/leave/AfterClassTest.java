/*
 * Runs the whole leave path of lesson 501 in room 61. The lesson is entered through the routed
 * classroom service and left with back and the confirm alert, and then whichever screen the
 * after-class answer starts is opened. setUp deep-copies the server arrays the tests change, and
 * tearDown puts them back and drops enjoySets, so an edited afterClass entry or a sent form does
 * not reach the next test. The tests then work the satisfaction form found in the top activity
 * and, in one case, the rating screen itself.
 */
package cn.obvalia.talk.module.classroom.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.classroom.classroom.ClassRoomActivity;
import cn.obvalia.talk.module.order.rating.RatingActivity;
import cn.obvalia.moments.MomentsActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.activity.ActivityStack;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.service.ClassRoomService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import host.AppRun;
import standin.server.ServerStandIn;

/** Leaving the classroom: the server's after-class facts open the class's rating (sent on the lesson's order), then the satisfaction form. */
@RunWith(RobolectricTestRunner.class)
public class AfterClassTest {
    /**
     * Server arrays a test may change; setUp saves these keys and tearDown restores them.
     */
    private static final String[] K_KEPT = {"afterClass", "teacherComments", "callOrders"};
    private final JSONObject saved = new JSONObject();

    @Before
    public void setUp() throws Exception {
        for (String key : K_KEPT) {
            // Copying through toString makes a separate array, so later edits to the stored one
            // leave the saved copy intact.
            saved.put(key, new JSONArray(store().getJSONArray(key).toString()));
        }
        AppRun.signIn("13800003001", "student3001");
    }

    @After
    public void tearDown() throws Exception {
        for (String key : K_KEPT) {
            store().put(key, saved.getJSONArray(key));
        }
        // enjoySets is not among the saved keys, so it is removed and the next test's
        // has("enjoySets") check starts false.
        store().remove("enjoySets");
    }

    private static JSONObject store() {
        return ServerStandIn.running().store();
    }

    private static Intent nextStarted() {
        // Robolectric hands out each started intent once, so this returns the next pending one, or
        // null when none is pending.
        return shadowOf(BaseApp.instance()).getNextStartedActivity();
    }

    /**
     * Enters lesson 501 in room 61 through the classroom service, leaves it by back and confirm and
     * opens the screen that the after-class answer starts.
     */
    private static Intent enterAndLeave() {
        ((ClassRoomService) ARouter.getInstance().build("/talk/service/classroom").navigation()).enterClassRoom(61, 2001, 501, 0, 5, 81L);
        // Builds the classroom from the intent that the service has just started.
        ActivityController<ClassRoomActivity> classroom = Robolectric.buildActivity(ClassRoomActivity.class, nextStarted()).setup();
        // Back only asks for confirmation; the alert's confirm button is what finishes the
        // classroom.
        classroom.get().onBackPressed();
        classroom.get().getWindow().getDecorView().findViewById(R.id.btnAlertConfirm).performClick();
        assertTrue(classroom.get().isFinishing());
        classroom.pause().stop().destroy();
        // One-slot array, because the lambda below can assign to an element but not to a local
        // variable.
        Intent[] next = new Intent[1];
        AppRun.runUntil(() -> (next[0] = nextStarted()) != null);
        // The started intent decides the screen: RatingActivity, or else MomentsActivity, which
        // the third test gets by adding a trial report.
        Class<? extends android.app.Activity> screen = next[0].getComponent().getClassName().equals(RatingActivity.class.getName())
                ? RatingActivity.class : MomentsActivity.class;
        Robolectric.buildActivity(screen, next[0]).setup();
        return next[0];
    }

    private static View form() {
        // Returns null once the form has left the top activity's window, which the tests treat as
        // closed.
        return ActivityStack.topActivity().getWindow().getDecorView().findViewById(R.id.vgEnjoySets);
    }

    /**
     * Sets both star ratings and a reason padded with spaces, then confirms. The first test shows
     * those spaces trimmed from the stored reason.
     */
    private static void send(View form, int teacher, int courseWare) {
        ((RatingBar) form.findViewById(R.id.rbEnjoyTeacher)).setRating(teacher);
        ((RatingBar) form.findViewById(R.id.rbEnjoyCourseWare)).setRating(courseWare);
        ((EditText) form.findViewById(R.id.etEnjoyReason)).setText(" Fun ");
        form.findViewById(R.id.bnEnjoyConfirm).performClick();
    }

    @Test
    public void leavingOpensTheClassRatingAndTheFormSendsTheSatisfaction() throws Exception {
        enterAndLeave();
        // The after-class request names the lesson that was entered.
        assertEquals(501, ServerStandIn.running().lastBody("/kidapi/classroom/afterclass/info").getLong("lessonid"));
        assertEquals("Rating(Mr. Lee)", ((RatingActivity) ActivityStack.topActivity()).getMNavBar().getLeftText());

        send(form(), 5, 4);
        AppRun.runUntil(() -> store().has("enjoySets"));
        // Worked example: stars 5 and 4 with reason " Fun " arrive as teacherrating 5,
        // coursewarerating 4 and reason Fun, together with lesson 501, its order 7501 and the
        // signed-in student 3001.
        assertEquals("{\"lessonid\":501,\"orderid\":7501,\"teacherrating\":5,\"coursewarerating\":4,\"reason\":\"Fun\",\"stu\":3001}",
                store().getJSONArray("enjoySets").get(0).toString());
        AppRun.runUntil(() -> "Thanks for your feedback".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
        assertNull("the form is closed", form());
    }

    @Test
    public void theClassRatingIsSentOnTheLessonsOrder() throws Exception {
        AppContext.configManager().load();
        // Waits for the loaded config to hold sepscores before leaving, so the rating screen is
        // built after it.
        AppRun.runUntil(() -> AppContext.configManager().getJson().has("sepscores"));
        enterAndLeave();
        // Closes the satisfaction form without sending; after that, topActivity is the rating
        // screen.
        form().findViewById(R.id.bnEnjoyClose).performClick();
        RatingActivity rating = (RatingActivity) ActivityStack.topActivity();
        ViewGroup scores = rating.findViewById(R.id.vgScores);
        // Clicks the sixth child of every score row before confirming.
        for (int row = 0; row < scores.getChildCount(); row++) {
            ((ViewGroup) scores.getChildAt(row)).getChildAt(5).performClick();
        }
        rating.findViewById(R.id.bnConfirm).performClick();
        AppRun.runUntil(rating::isFinishing);
        // The rating is posted on the lesson's order 7501, not on lesson 501.
        assertEquals(7501, ServerStandIn.running().lastBody("/comment/post").getLong("order_id"));
        assertTrue("rated", rating.isFinishing());
    }

    @Test
    public void aTrialReportComesInsteadOfTheRatingAndAFormWithoutStarsIsRefused() throws Exception {
        // Gives the first after-class entry a trial report path; tearDown restores the entry.
        store().getJSONArray("afterClass").getJSONObject(0).put("trialreport", "/moments/main");
        assertEquals(MomentsActivity.class.getName(), enterAndLeave().getComponent().getClassName());
        Intent started = nextStarted();
        // Null also passes, since nothing more may have been started.
        assertTrue("no rating", started == null || !started.getComponent().getClassName().equals(RatingActivity.class.getName()));

        // Sends a zero teacher rating. The form still closes, but nothing is stored and no thanks
        // toast appears.
        send(form(), 0, 4);
        AppRun.runUntil(() -> form() == null);
        // Leaves 500 ms for a request that should not come.
        AppRun.runFor(500);
        assertTrue("refused", !store().has("enjoySets"));
        assertNotEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
    }
}
