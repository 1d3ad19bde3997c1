/*
 * Tests the junior schedule screen. Companion.start records the intent from a calling screen, and
 * open() builds the screen from it and waits for the list and the nav-bar link to load. The tests
 * cover the booked-lesson rows, the cancel link, the fixed-bookings link once the remaining
 * lessons have loaded, and what happens with zero lessons left. That case also shows the star
 * dialog from a classroom result and closes the screen on sign-out. The remaining-lessons store is
 * swapped for that test and restored in finally.
 */
package cn.obvalia.talk.module.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.studyplan.ui.StudyPlanActivity;
import com.obvalia.main.splash.SplashActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppRun;
import standin.server.ServerStandIn;

/**
 * Each test signs in itself; tearDown logs out only if an account is still signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class JuniorAppointmentActivityTest {

    @After
    public void tearDown() {
        // Logging out when already signed out is avoided, since the second test has already signed
        // out by its end.
        if (AppContext.account().isLogin()) {
            AppContext.account().logout();
        }
    }

    /** Starts the schedule as its start(...) does from a screen; the list has loaded. */
    private static JuniorAppointmentActivity open(Activity from) {
        // The screen is built from the recorded start intent, so its extras match a real start.
        JuniorAppointmentActivity.Companion.start(from, 0);
        Intent started = shadowOf(from).getNextStartedActivity();
        JuniorAppointmentActivity screen = Robolectric.buildActivity(JuniorAppointmentActivity.class, started).setup().get();
        TextView right = screen.findViewById(R.id.tvNavBarRight);
        // Both loads must finish: the nav-bar link's text and at least one list row.
        AppRun.runUntil(() -> right.getText().length() > 0 && ((ListView) screen.findViewById(R.id.lvAppointments)).getChildCount() > 0);
        return screen;
    }

    @Test
    public void listsTheBookedLessonsAndOpensTheirCancellationAndTheFixedBookings() {
        AppRun.signIn("13800001001", "kid1001");
        Activity home = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        JuniorAppointmentActivity screen = open(home);
        ListView list = screen.findViewById(R.id.lvAppointments);
        // The signed-in kid has two booked lessons in the seeded data.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tvTime)).getText().toString().endsWith("Mr. Lee"));
        assertEquals("Phonics 3", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        // The navigation title shows the booked count in parentheses.
        assertEquals("My schedule(2)", ((TextView) ((android.view.ViewGroup) screen.findViewById(R.id.njNavigation)).getChildAt(1)).getText().toString());

        // The row's cancel link opens the cancel screen with that lesson's stamp.
        list.getChildAt(0).findViewById(R.id.tvCancel).performClick();
        Intent cancel = shadowOf(screen).getNextStartedActivity();
        assertEquals(CancelSingleClassReasonJuniorActivity.class.getName(), cancel.getComponent().getClassName());
        assertEquals(1798104600L, cancel.getLongExtra("stamp", 0));

        // The lessons left load beside the list; until they have come, the link only shows a toast.
        AppRun.runUntil(() -> {
            // The link is tapped again on each pass because a tap before the remaining lessons
            // load only shows a toast.
            screen.findViewById(R.id.tvNavBarRight).performClick();
            return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        Intent plan = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StudyPlanActivity.class.getName(), plan.getComponent().getClassName());
    }

    @Test
    public void withNoLessonsLeftTheFixedBookingsAreRefusedAStarResultShowsAndSigningOutCloses() throws Exception {
        AppRun.signIn("13800001001", "kid1001");
        JSONObject store = ServerStandIn.running().store();
        JSONArray seeded = store.getJSONArray("remainLessons");
        // One entry for kid 1001 with zero lessons left replaces the seeded list until finally
        // restores it.
        store.put("remainLessons", new JSONArray().put(new JSONObject().put("kid", 1001).put("remain", 0)));
        try {
            Activity home = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
            JuniorAppointmentActivity screen = open(home);
            screen.findViewById(R.id.tvNavBarRight).performClick();
            AppRun.runFor(100);
            // With nothing left, the link shows this toast instead of opening the fixed bookings.
            assertEquals("所有课程已学习完毕，联系课程顾问为宝贝定制进阶学习计划吧~", ShadowToast.getTextOfLatestToast());

            Intent classroom = new Intent("classroom");
            // Request code 110 with a RESULT_OK result carrying starCount 3 is the case that shows
            // the star dialog.
            screen.startActivityForResult(classroom, 110);
            shadowOf(screen).receiveResult(classroom, Activity.RESULT_OK, new Intent().putExtra("starCount", 3));
            assertNotNull(screen.getWindow().getDecorView().findViewById(R.id.view_classroom_star_dlg));

            AppContext.account().logout();
            // The screen finishes on sign-out after a short run of the main looper.
            AppRun.runFor(100);
            assertTrue(screen.isFinishing());
        } finally {
            store.put("remainLessons", seeded);
        }
    }
}
