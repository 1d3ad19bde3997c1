package cn.obvalia.talk.module.homepage.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.distribute.AppointmentDistributeActivity;

import com.obvalia.main.splash.SplashActivity;
import com.obvalia.utils.app.AppInfo;

import com.alibaba.android.arouter.facade.Postcard;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import host.AppRun;
import host.LostRoutes;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ServicerHomePageActivityTest {
    /**
     * The teacher record as JSON text, taken before the test changes it. tearDown restores only
     * its paused and auditstatus fields from this text.
     */
    private String teacherSeed;

    /** The seed lists that the home's checks read, as the tests found them. */
    private static final String[] CHECKS = {"prepareReminds", "dispatches", "teacherPrivacy", "officialApplies", "reserveSeen", "teacherBadges"};
    /**
     * Each CHECKS key maps to the string form of {"v": value}. Storing the value as text means
     * later edits to the live store cannot change the snapshot, and parsing it back gives tearDown
     * a fresh copy.
     */
    private final JSONObject checksSeed = new JSONObject();
    /**
     * Kept in a field so a test can pause and resume the same home that startHome built.
     */
    private ActivityController<ServicerHomePageActivity> homeController;

    @Before
    public void setUp() throws Exception {
        LostRoutes.clear();
        for (String key : CHECKS) {
            // Wrapping the value under "v" lets any JSON value, including an array or object, pass
            // through toString and back.
            checksSeed.put(key, new JSONObject().put("v", ServerStandIn.running().store().get(key)).toString());
        }
        teacherSeed = teacher().toString();
        // The app type is a static value shared by all tests in the process; tearDown sets it back
        // to K_CUSTOMER.
        AppInfo.appType = AppInfo.typeOf("servicer");
        // The asserts below expect this sign-in to act as user 2001, for example the uid sent to
        // the check endpoint and the id in the FAQ URL.
        AppRun.signIn("13800002001", "teacher2001");
    }

    @After
    public void tearDown() throws Exception {
        // Logging out first means the next test starts signed out, as SalaryAccountTest's setUp
        // also expects before it signs in.
        AppContext.account().logout();
        AppInfo.appType = AppInfo.K_CUSTOMER;
        for (String key : CHECKS) {
            // Each list is replaced by a parsed copy of its snapshot. This undoes quietAlerts and
            // any other test's edits, such as the empty teacherBadges or the new officialApplies.
            ServerStandIn.running().store().put(key, new JSONObject(checksSeed.getString(key)).get("v"));
        }
        JSONObject seed = new JSONObject(teacherSeed);
        // Only these two teacher fields are restored. The test that adds livecast removes it in
        // its own finally block.
        for (String key : new String[]{"paused", "auditstatus"}) {
            teacher().put(key, seed.get(key));
        }
    }

    /**
     * The loop has no upper bound on purpose: if no user has id 2001, getJSONObject throws once
     * the index passes the end, so it cannot run forever.
     */
    private static JSONObject teacher() throws Exception {
        org.json.JSONArray users = ServerStandIn.running().store().getJSONArray("users");
        for (int i = 0; ; i++) {
            if (users.getJSONObject(i).getLong("id") == 2001) {
                return users.getJSONObject(i);
            }
        }
    }

    /** The servicer app's start: the splash, then the home that it asks for. */
    private ServicerHomePageActivity startHome() {
        // Starts the app as a launcher would, with ACTION_MAIN on the splash.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // Gives the splash 1500 ms of app time to move on; the next started activity is read only
        // after that.
        AppRun.runFor(1500);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ServicerHomePageActivity.class.getName(), home.getComponent().getClassName());
        // The home is built from the exact intent the splash sent, so any extras the splash set
        // reach the home.
        homeController = Robolectric.buildActivity(ServicerHomePageActivity.class, home).setup();
        ServicerHomePageActivity activity = homeController.get();
        // An empty rating means the profile has not arrived yet. The test waits for the rating,
        // then runs 300 ms more so the other checks' answers can land.
        AppRun.runUntil(() -> !text(activity, R.id.tvRating).isEmpty());
        AppRun.runFor(300);
        return activity;
    }

    /** The text of the alert on the screen, or null. */
    private static String alert(android.app.Activity activity) {
        // Alerts are attached to the decor view rather than the content view, so the search starts
        // there. With several alerts, findViewById returns the first in child order, which
        // alerts() treats as the lowest.
        TextView message = activity.getWindow().getDecorView().findViewById(R.id.tvAlertMessage);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Finds the entry by title in the function grid and throws AssertionError if the title is
     * missing.
     */
    private static boolean marked(ServicerHomePageActivity home, String title) {
        return entry(home.findViewById(R.id.gvFunctionEnter), title).findViewById(R.id.vMark).getVisibility() == View.VISIBLE;
    }

    /** No prepare-lesson reminder and no emergency booking: their alerts would show over the one looked at. */
    private static void quietAlerts() throws Exception {
        // Index 0 of prepareReminds and index 2 of dispatches are the seed entries behind the
        // reminder and the urgent booking. Turning both off leaves the alert under test on screen
        // alone.
        ServerStandIn.running().store().getJSONArray("prepareReminds").getJSONObject(0).put("isshowremind", false);
        ServerStandIn.running().store().getJSONArray("dispatches").getJSONObject(2).put("emergency", false);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only the grid's current child views are searched, and titles must match exactly.
     */
    private static View entry(GridView grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView tvTitle = grid.getChildAt(i).findViewById(R.id.tvTitle);
            if (title.equals(tvTitle.getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        // A missing title fails the test with the title named in the message, instead of a null
        // pointer later.
        throw new AssertionError("no entry " + title);
    }

    @Test
    public void servicerStartShowsTheHomeAndTogglesTakingOrders() throws Exception {
        // This test does not call quietAlerts, so the prepare-lesson reminder is expected on
        // screen.
        ServicerHomePageActivity home = startHome();
        assertEquals("Mr. Lee • offline", text(home, R.id.tvNickname));
        assertEquals("4.88", text(home, R.id.tvRating));
        assertEquals("12", text(home, R.id.tvFollowers));
        assertEquals("120h 30m", text(home, R.id.tvServiceTime));
        // The seed teacher starts paused: the status reads offline and the button offers "Take
        // orders".
        assertEquals("Take orders", text(home, R.id.tvSetStatus));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlPrepareLesson).getVisibility());
        assertEquals("Official Score 60/100", text(home, R.id.tvOfficialscore));
        assertNotNull("the prepare-lesson reminder", home.getWindow().getDecorView().findViewById(R.id.widgetAlertDialog));

        // The click sends the status change. runUntil waits for the label to flip, then the store
        // is read to prove the change reached the server.
        home.findViewById(R.id.tvSetStatus).performClick();
        AppRun.runUntil(() -> text(home, R.id.tvSetStatus).equals("Stop taking orders"));
        assertEquals("Mr. Lee • online", text(home, R.id.tvNickname));
        assertEquals(false, teacher().getBoolean("paused"));
        // A second click reverses the change, so paused ends true again, as the seed had it.
        home.findViewById(R.id.tvSetStatus).performClick();
        AppRun.runUntil(() -> text(home, R.id.tvSetStatus).equals("Take orders"));
        assertEquals(true, teacher().getBoolean("paused"));
    }

    @Test
    public void headerAndGridEntriesOpenTheirTargets() {
        ServicerHomePageActivity home = startHome();
        home.findViewById(R.id.vgServiceTime).performClick();
        // The service-time header goes to "/course/record", the last route recorded.
        assertEquals("/course/record", LostRoutes.all().get(LostRoutes.all().size() - 1).getPath());
        home.findViewById(R.id.tvFAQ).performClick();
        Intent faq = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The FAQ page carries the teacher's id as its query, so the URL ends in id=2001.
        assertTrue(faq.getStringExtra("url"), faq.getStringExtra("url").endsWith("/h5/teacher/faq?id=2001"));

        GridView functions = home.findViewById(R.id.gvFunctionEnter);
        GridView discovery = home.findViewById(R.id.gvDiscoveryEnter);
        // The count of 2 on Bookings comes from the seed data.
        assertEquals("2", ((TextView) entry(functions, "Bookings").findViewById(R.id.tvCount)).getText().toString());

        entry(functions, "Dispatched bookings").performClick();
        Intent dispatch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppointmentDistributeActivity.class.getName(), dispatch.getComponent().getClassName());

        entry(discovery, "TPR").performClick();
        Intent tpr = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.obvalia.talk.module.tpr.TeacherPictureRecordListActivity", tpr.getComponent().getClassName());

        // the bookings' route goes through AppointmentModule to the teacher's list (in no file of the build)
        entry(functions, "Bookings").performClick();
        Postcard bookings = LostRoutes.all().get(LostRoutes.all().size() - 1);
        assertEquals("/teacher_appointment/list/teacher", bookings.getPath());
        // The default of -1 makes a missing table_index fail instead of reading as 0.
        assertEquals(0, bookings.getExtras().getInt("table_index", -1));
    }

    @Test
    public void unauditedTeacherIsSentToCompleteTheInfoInsteadOfTakingOrders() throws Exception {
        // With auditstatus 0 the status button offers "Complete your info" instead of taking
        // orders. tearDown restores the seed value.
        teacher().put("auditstatus", 0);
        ServicerHomePageActivity home = startHome();
        assertEquals("Complete your info", text(home, R.id.tvSetStatus));
        home.findViewById(R.id.tvSetStatus).performClick();
        AppRun.runFor(200);
        assertEquals("/teacher_setting/teacher/account/info", LostRoutes.all().get(LostRoutes.all().size() - 1).getPath());
        // paused is still true, so the click sent no status change.
        assertTrue("nothing sent to the server", teacher().getBoolean("paused"));
    }

    @Test
    public void theLiveEntryShowsTodaysLatestLiveCast() throws Exception {
        // In seconds, the unit the stime fields use.
        long now = System.currentTimeMillis() / 1000;
        teacher().put("livecast", true);
        // Three live casts: one of teacher 2001 three days ago, one of 2001 now, and one of user
        // 2002 a minute later. The expected shown time is now, so another user's later cast and
        // the teacher's older one are not picked.
        ServerStandIn.running().store().put("liveCasts", new org.json.JSONArray()
                .put(new JSONObject().put("uid", 2001).put("stime", now - 86400 * 3))
                .put(new JSONObject().put("uid", 2001).put("stime", now))
                .put(new JSONObject().put("uid", 2002).put("stime", now + 60)));
        // livecast and liveCasts are not in tearDown's restore, so they are removed here even when
        // an assertion fails.
        try {
            ServicerHomePageActivity home = startHome();
            AppRun.runFor(300);
            TextView time = entry(home.findViewById(R.id.gvFunctionEnter), "Live").findViewById(R.id.tvTime);
            assertEquals(View.VISIBLE, time.getVisibility());
            // stime is in seconds and the formatter takes milliseconds, so now is multiplied by
            // 1000.
            assertEquals(com.obvalia.utils.TimeFormatter.formatTime(now * 1000), time.getText().toString());
        } finally {
            teacher().remove("livecast");
            ServerStandIn.running().store().remove("liveCasts");
        }
    }

    /** The home's checks on seed data: the notice, new bookings, the school's new version, badges, advertise, contact. */
    @Test
    public void homeShowsWhatItsChecksAnswer() throws Exception {
        // With the reminder and the urgent booking quiet, the first alert to show is the notice.
        quietAlerts();
        ServicerHomePageActivity home = startHome();
        AppRun.runUntil(() -> alert(home) != null);
        assertEquals("Lessons of the holiday week pay double.", alert(home));
        assertTrue("new bookings", marked(home, "Bookings"));
        assertTrue("the school's new version", marked(home, "Teacher school"));
        assertEquals("2", ((TextView) entry(home.findViewById(R.id.gvFunctionEnter), "Badges").findViewById(R.id.tvCount)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.imvOfficialAdvertise).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.vgOfficialApply).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_server_button).getVisibility());
        assertEquals(2001, ServerStandIn.running().lastBody("/profile/servicer/info/check").optLong("uid"));

        // The bookings' open time is asked while no one is signed in (the home's check, as written).
        AppContext.account().logout();
        // After logout, pausing and resuming the same home makes it ask again; the bookings' open
        // time is expected to appear after this.
        homeController.pause().resume();
        TextView time = entry(home.findViewById(R.id.gvFunctionEnter), "Bookings").findViewById(R.id.tvTime);
        AppRun.runUntil(() -> time.getVisibility() == View.VISIBLE);
        // The expected time is local midnight plus 43200 s, which is 12:00 today. For example,
        // midnight at epoch M gives M + 43200, times 1000 for the formatter.
        long open = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond() + 43200;
        assertEquals(com.obvalia.utils.TimeFormatter.formatTime(open * 1000), time.getText().toString());
    }

    /** The other answers: an emergency booking, a pending application, a notice route, nothing new. */
    @Test
    public void homeShowsTheOtherAnswersOfItsChecks() throws Exception {
        // Only the reminder is turned off; the urgent dispatch stays, so its alert is the first to
        // show.
        ServerStandIn.running().store().getJSONArray("prepareReminds").getJSONObject(0).put("isshowremind", false);
        // A pending application with status 4, its tips text and a notice route. The home is
        // expected to show the apply panel and open the notice route.
        ServerStandIn.running().store().put("officialApplies", new org.json.JSONArray().put(new JSONObject().put("tea", 2001)
                .put("status", 4).put("tips", "Your application is in review").put("extra", "Sent %s").put("lastsubmit", 0)
                .put("notice", "/teacher/notice/interview")));
        // With this seen count, the Bookings mark is expected to stay off.
        ServerStandIn.running().store().getJSONArray("reserveSeen").getJSONObject(0).put("count", 2);
        ServerStandIn.running().store().put("teacherBadges", new org.json.JSONArray());
        // Stores a known school version in preferences; with it, the Teacher school mark is
        // expected to stay off.
        AppContext.preferences().edit().putString("latest_teacher_school_version", "2025.3").apply();
        ServicerHomePageActivity home = startHome();
        AppRun.runUntil(() -> alert(home) != null);
        assertEquals("Urgent booking: Phonics 1 with Mia", alert(home));
        // Confirming the urgent booking opens the teacher's booking list as the latest route.
        home.getWindow().getDecorView().findViewById(R.id.btnAlertConfirm).performClick();
        assertEquals("/teacher_appointment/list/teacher", LostRoutes.all().get(LostRoutes.all().size() - 1).getPath());
        // The notice route may come before other routes, so the test searches the whole list for
        // it.
        assertTrue(LostRoutes.all().stream().anyMatch(route -> "/teacher/notice/interview".equals(route.getPath())));

        assertEquals(View.VISIBLE, home.findViewById(R.id.vgOfficialApply).getVisibility());
        assertEquals("Your application is in review", text(home, R.id.tvApplyStatus));
        assertEquals(View.GONE, home.findViewById(R.id.imvOfficialAdvertise).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.img_server_button).getVisibility());
        assertTrue(!marked(home, "Bookings") && !marked(home, "Teacher school"));
        // An empty badge list shows the count "0", not a hidden count.
        assertEquals("0", ((TextView) entry(home.findViewById(R.id.gvFunctionEnter), "Badges").findViewById(R.id.tvCount)).getText().toString());
    }

    /** The alerts on the screen, the one on top last. */
    private static List<View> alerts(android.app.Activity activity) {
        // Alerts are direct children of the decor view, added in the order they show, so the list
        // runs from lowest to top.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        List<View> alerts = new ArrayList<>();
        for (int i = 0; i < decor.getChildCount(); i++) {
            // Only decor children with the alert id count; the content view and other children are
            // skipped.
            if (decor.getChildAt(i).getId() == R.id.widgetAlertDialog) {
                alerts.add(decor.getChildAt(i));
            }
        }
        return alerts;
    }

    /**
     * The start's alerts stay until answered, each new one over the others: answered top first, the
     * terms' Agree lets the checks they hold run (the notice shows), the reminder's button and the
     * urgent booking's Confirm open their routes.
     */
    @Test
    public void theStartsAlertsAreAnsweredInTurnAndTheTermsHoldTheChecks() throws Exception {
        String terms = "We keep your lessons' records to pay you and to improve the lessons.";
        String notice = "Lessons of the holiday week pay double.";
        // An empty agreed list means teacher 2001 has not agreed, so the terms alert shows at the
        // start.
        ServerStandIn.running().store().getJSONObject("teacherPrivacy").put("agreed", new org.json.JSONArray());
        ServicerHomePageActivity home = startHome();
        // Three alerts at first: the terms, the reminder and the urgent booking. The notice waits
        // for the terms and would be the fourth.
        AppRun.runUntil(() -> alerts(home).size() == 3);
        List<String> answered = new ArrayList<>();
        while (!alerts(home).isEmpty()) {
            // The last decor child is the alert on top, so alerts are answered from top down.
            View top = alerts(home).get(alerts(home).size() - 1);
            answered.add(((TextView) top.findViewById(R.id.tvAlertMessage)).getText().toString());
            top.findViewById(R.id.btnAlertConfirm).performClick();
            // Once the terms are answered and before the notice has shown, the loop waits for the
            // notice. For example, with two answered and one still showing, it waits until the
            // count reaches four.
            if (answered.contains(terms) && !answered.contains(notice)) {
                AppRun.runUntil(() -> answered.size() + alerts(home).size() == 4); // the notice shows
            }
        }
        // The answers are compared as sets because the test fixes only the order of terms and
        // notice.
        assertEquals(new HashSet<>(Arrays.asList(terms, notice, "Your lesson Phonics 3 starts tomorrow.",
                "Urgent booking: Phonics 1 with Mia")), new HashSet<>(answered));
        // The notice is answered right after the terms: once the terms are agreed it shows on top
        // of the rest.
        assertEquals("the notice waits for the terms", answered.indexOf(terms) + 1, answered.indexOf(notice));
        // Agreeing records the teacher's id in the terms' agreed list on the server.
        assertEquals(2001, ServerStandIn.running().store().getJSONObject("teacherPrivacy").getJSONArray("agreed").getLong(0));
        assertTrue(LostRoutes.all().stream().anyMatch(route -> "/onlineclass/classroom/1v1".equals(route.getPath())));
        assertTrue(LostRoutes.all().stream().anyMatch(route -> "/teacher_appointment/list/teacher".equals(route.getPath())));
    }
}
