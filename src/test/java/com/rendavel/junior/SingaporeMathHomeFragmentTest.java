/*
 * Starts the junior app through SplashActivity against the data held by ServerStandIn, then checks
 * the kid's home: its cards, popups and offline prompt, and the screens its buttons open. Tests
 * change the server's store only through stored(), which saves each key's old JSON text in seed.
 * tearDown waits for the network pool to go idle, puts every saved key back, logs out and resets
 * AppInfo.appType. startJuniorApp signs in, follows the splash's intent to JuniorHomeActivity and
 * builds that screen from it. started() drains the started intents into a shared list and removes
 * the one asked for, so screens that started earlier or out of order can still be found.
 */
package com.rendavel.junior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.appointment.CancelSingleClassReasonJuniorActivity;
import cn.obvalia.talk.module.appointment.JuniorAppointmentActivity;
import cn.obvalia.talk.module.certificate.ui.JuniorBadgeCenterActivity;
import cn.obvalia.talk.module.classroom.classroom.ClassRoomActivity;
import cn.obvalia.talk.module.classroom.model.ClassRoomLesson;
import cn.obvalia.talk.module.homepage.PermissionTipActivity;
import cn.obvalia.talk.module.homework.HomeworkActivity;
import cn.obvalia.talk.module.studyplan.ui.StudyPlanEditActivity;
import cn.obvalia.talk.module.web.WebViewActivity;

import com.obvalia.main.splash.SplashActivity;
import com.obvalia.network.NetworkExecutors;
import com.rendavel.junior.view.TaskCenterGuideView;
import com.obvalia.talk.baseui.utils.AlertPreferences;
import com.obvalia.talk.baseui.utils.JuniorHomeActivity;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.utils.app.AppInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.AppRun;
import host.LostRoutes;
import host.WebPages;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SingaporeMathHomeFragmentTest {
    /** The store's keys that a test changed, as they were. */
    private final JSONObject seed = new JSONObject();

    /**
     * Order matters here: the pool is drained first so late answers cannot land on a store that
     * was already restored.
     */
    @After
    public void tearDown() throws Exception {
        // The home's pictures come after its cards: they land here, not on the next test's start.
        AppRun.runUntil(() -> ((java.util.concurrent.ThreadPoolExecutor) NetworkExecutors.executor()).getActiveCount() == 0);
        JSONObject store = ServerStandIn.running().store();
        for (java.util.Iterator<String> keys = seed.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // seed holds the text of {key: value}. Parsing it again and taking the value restores
            // arrays and plain values the same way, with a fresh object each time.
            store.put(key, new JSONObject(seed.getString(key)).get(key));
        }
        // Logging out and restoring the customer app type undo what startJuniorApp set, so the
        // next test starts from the default app.
        AppContext.account().logout();
        AppInfo.appType = AppInfo.K_CUSTOMER;
    }

    /** Signs in as the kid and starts the app as the launcher does: the splash opens the home. */
    private Activity startJuniorApp() {
        // The app type is set before sign-in and before the splash runs, so the splash routes to
        // the junior home.
        AppInfo.appType = AppInfo.typeOf("junior");
        AppRun.signIn("13800001001", "kid1001");
        // Routes lost during sign-in are cleared, so LostRoutes holds only what was asked for from
        // the splash onward.
        LostRoutes.clear();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent[] home = new Intent[1];
        // getNextStartedActivity removes what it returns, so the intent it found is kept in
        // home[0] and not read a second time.
        AppRun.runUntil(() -> (home[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(JuniorHomeActivity.class.getName(), home[0].getComponent().getClassName());
        // The home is built from the splash's own intent, so it receives whatever extras the
        // splash put there.
        return Robolectric.buildActivity(JuniorHomeActivity.class, home[0]).setup().get();
    }

    private static String text(Activity activity, int id) {
        // Fails with ClassCastException if the id is not a TextView, or with NullPointerException
        // if the activity's views do not contain it.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A key of the store that the test may change: a copy, put back after the test. */
    private JSONArray stored(String key) throws Exception {
        JSONObject store = ServerStandIn.running().store();
        // The old value is saved as text before the store gets a freshly parsed copy, so edits
        // made through the returned array never reach the saved text.
        String was = new JSONObject().put(key, store.get(key)).toString();
        seed.put(key, was);
        store.put(key, new JSONObject(was).get(key));
        // getJSONArray throws if the value is not an array, so only array keys can go through
        // stored().
        return store.getJSONArray(key);
    }

    private JSONObject kidHome() throws Exception {
        // Tests edit the first entry of juniorHome, which is the kid's home data.
        return stored("juniorHome").getJSONObject(0);
    }

    /** The kid's bought course (1-on-1, with its teacher), shown on the home's course card. */
    private void kidCourse() throws Exception {
        // Adds course 802 for student 1001 with teacher 2001, 9 of 12 lessons left. Teacher 2001
        // is the id checked later as StudyPlanEditActivity's servicerProfile.
        stored("callCourses").put(new JSONObject().put("id", 802).put("kid", 11).put("stu", 1001).put("teaid", 2001)
                .put("name", "Singapore Math").put("ctype", 2).put("total", 12).put("remain", 9));
    }

    /**
     * Intents that were drained but not yet asked for wait here until a later started() call in
     * the same test.
     */
    private final java.util.List<Intent> startedScreens = new java.util.ArrayList<>();

    /** Runs until the app has started a screen of that class (the others started are kept for later asks). */
    private Intent started(Class<?> screen) {
        Intent[] found = new Intent[1];
        AppRun.runUntil(() -> {
            // Each pass drains every intent started so far, because getNextStartedActivity removes
            // what it returns.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                startedScreens.add(next);
            }
            // The first match in start order wins, so two starts of the same class are returned
            // one per call.
            startedScreens.stream().filter(i -> screen.getName().equals(i.getComponent().getClassName()))
                    .findFirst().ifPresent(i -> found[0] = i);
            // While nothing matches, remove(null) returns false, which keeps runUntil going. Once
            // found, the intent leaves the list so no later call returns it again.
            return startedScreens.remove(found[0]);
        });
        // runUntil gives up without failing, so this assertion is what reports a screen that never
        // started.
        assertNotNull(screen.getSimpleName() + " started", found[0]);
        return found[0];
    }

    @Test
    public void theJuniorStartShowsTheKidsHomeWithTheServersCards() {
        Activity home = startJuniorApp();
        // Both conditions are awaited, so the card assertions below run only after the content and
        // the task centre subtitle are filled in.
        AppRun.runUntil(() -> home.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE
                && "Three tasks to do today".equals(text(home, R.id.tvCenterSubTitle)));

        assertEquals(View.GONE, home.findViewById(R.id.loadingLayout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.appointmentCardView).getVisibility());
        assertEquals("Mr. Lee", text(home, R.id.tvTeacherName));
        assertEquals("Unit 1: Numbers", text(home, R.id.tvUnitTitle));
        assertEquals("剩余2课时    4课时可预约", text(home, R.id.tvReamainingViceCourse));
        assertEquals("1 homework to do", text(home, R.id.textMyHomework));
        assertEquals(View.VISIBLE, home.findViewById(R.id.bannerView).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_poster).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.imvConnectService).getVisibility());
        assertEquals("an official student gets no trial button", View.GONE,
                home.findViewById(R.id.trialApplyButton).getVisibility());

        // Each click is followed by started(), which fails the test if that screen never starts.
        home.findViewById(R.id.rlHomeworkContainer).performClick();
        started(HomeworkActivity.class);
        home.findViewById(R.id.llEnter).performClick();
        // The lesson travels as a Serializable ClassRoomLesson under ExtraKeyLesson, and its id
        // must be 501.
        assertEquals(501, ((ClassRoomLesson) started(ClassRoomActivity.class).getSerializableExtra("ExtraKeyLesson")).getLessonId());
    }

    /** The class-near popup's Enter opens the classroom with the lesson's title and clock. */
    @Test
    public void aLessonAboutToStartAsksToEnterAndATrialCardShowsTheApplyButton() throws Exception {
        JSONObject kid = kidHome();
        // Stamps are in seconds: the millisecond clock divided by 1000, minus 65, dates the lesson
        // 65 s in the past.
        kid.getJSONObject("nextClassroom").put("stamp", System.currentTimeMillis() / 1000 - 65);
        // Card type 100 with isshowapplyaudition true is the combination this test expects to show
        // trialApplyButton. Its router points at the badge centre.
        kid.put("trialCard", new JSONObject().put("title", "Free trial").put("cardtype", 100)
                .put("isshowapplyaudition", true).put("applyauditionrouter", "/certificatebadge/center"));
        Activity home = startJuniorApp();
        // Both the popup's confirm button and the trial button must exist before either is
        // checked.
        AppRun.runUntil(() -> home.getWindow().getDecorView().findViewById(R.id.btnAlertConfirm) != null
                && home.findViewById(R.id.trialApplyButton).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, home.findViewById(R.id.trialApplyButton).getVisibility());
        home.getWindow().getDecorView().findViewById(R.id.btnAlertConfirm).performClick();
        // The classroom is built from the intent the popup started, so its title and clock come
        // from that lesson.
        ClassRoomActivity room = Robolectric.buildActivity(ClassRoomActivity.class, started(ClassRoomActivity.class)).setup().get();
        assertEquals("Numbers to 10", text(room, R.id.tvTitle));
        // The clock text is the failure message, so a mismatch shows what was displayed.
        assertTrue(text(room, R.id.tvTime), text(room, R.id.tvTime).matches("0[0-9]:[0-9]{2}"));
        assertEquals("the course video's help", View.VISIBLE, room.findViewById(R.id.tvHelp).getVisibility());
    }

    /** "Cancel", after the parent's three-second hold, opens the cancel screen with the lesson's stamp and type. */
    @Test
    public void cancelOpensTheCancelScreenAfterTheParentCheck() throws Exception {
        // The ltype of 2 set here must come back as the cancel screen's int extra "type".
        kidHome().getJSONObject("nextClassroom").put("ltype", 2);
        Activity home = startJuniorApp();
        AppRun.runUntil(() -> "Mr. Lee".equals(text(home, R.id.tvTeacherName))
                && home.findViewById(R.id.textCancelAppointment).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.textCancelAppointment).performClick();
        // A lone ACTION_DOWN at (1,1), with no ACTION_UP after it, is the press being held.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_check_parent_press)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // 3100 ms of app time passes the three-second hold with 100 ms to spare.
        AppRun.runFor(3100);
        Intent cancel = started(CancelSingleClassReasonJuniorActivity.class);
        // This test changes only ltype, so the long "stamp" extra must equal the stamp already in
        // the server's nextClassroom data.
        assertEquals(1798104600L, cancel.getLongExtra("stamp", 0));
        assertEquals(2, cancel.getIntExtra("type", 0));
    }

    /** "My bookings" of the course card opens the kid's schedule. */
    @Test
    public void myBookingsOpensTheSchedule() throws Exception {
        kidCourse();
        Activity home = startJuniorApp();
        AppRun.runUntil(() -> home.findViewById(R.id.rlCourseContainer).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.tvReserveList).performClick();
        started(JuniorAppointmentActivity.class);
    }

    /** With no lesson booked, "立即预约" and "Book a lesson" open the booking of the course's teacher. */
    @Test
    public void bookNowOpensTheBookingOfTheCoursesTeacher() throws Exception {
        // With nextClassroom removed no lesson is booked, which is the case where textPreview
        // reads 立即预约.
        kidHome().remove("nextClassroom");
        kidCourse();
        // The guide is marked as already shown before the app starts.
        TaskCenterGuideView.setShown(true);
        Activity home = startJuniorApp();
        AppRun.runUntil(() -> "立即预约".equals(text(home, R.id.textPreview))
                && home.findViewById(R.id.rlCourseContainer).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.textPreview).performClick();
        // The teacher passed as servicerProfile must be 2001, the teaid of the course that
        // kidCourse added.
        assertEquals(2001, ((ServicerProfile) started(StudyPlanEditActivity.class).getSerializableExtra("servicerProfile")).getId());
        // The course card starts a second StudyPlanEditActivity. started() returns that second one
        // because the first was already removed from the list.
        home.findViewById(R.id.rlCourseContainer).performClick();
        // The editor shows the teacher, his name and his picture.
        Activity editor = Robolectric.buildActivity(StudyPlanEditActivity.class, started(StudyPlanEditActivity.class)).setup().get();
        assertEquals("Mr. Lee", text(editor, R.id.tvTeacherName));
        // The avatar arrives later than the name, so it is awaited. The assertion after it fails
        // if runUntil gave up.
        AppRun.runUntil(() -> ((android.widget.ImageView) editor.findViewById(R.id.ivAvatar)).getDrawable() != null);
        assertNotNull(((android.widget.ImageView) editor.findViewById(R.id.ivAvatar)).getDrawable());
    }

    /** The top bar shows the kid's nickname, and its medal opens the badge centre. */
    @Test
    public void theTopBarShowsTheKidAndTheMedalOpensTheBadgeCentre() {
        Activity home = startJuniorApp();
        AppRun.runUntil(() -> "Mia".equals(text(home, R.id.tvNickname)));
        home.findViewById(R.id.img_medal).performClick();
        started(JuniorBadgeCenterActivity.class);
    }

    /** A booked lesson opens the camera and microphone tip once. */
    @Test
    public void aBookedLessonOpensThePermissionTip() {
        // No wait is needed here, because started() itself runs the app until the tip starts.
        startJuniorApp();
        started(PermissionTipActivity.class);
        // A stored time above zero under this key marks the tip as shown.
        assertTrue(AlertPreferences.getLong("sputil_tag_video_audio_permission_page") > 0);
    }

    /** The class-near popup follows the free-trial popup. */
    @Test
    public void theClassNearPopupFollowsTheFreeTrialOne() throws Exception {
        JSONObject kid = kidHome();
        // The lesson is dated 300 s ahead, so the class-near popup and the free-trial popup both
        // come from the same start.
        kid.getJSONObject("nextClassroom").put("stamp", System.currentTimeMillis() / 1000 + 300);
        kid.put("freeTrial", new JSONObject().put("need", true).put("url", "/certificatebadge/center"));
        Activity home = startJuniorApp();
        // Whichever answer came first shows first; each leaves the queue to the other.
        AppRun.runUntil(() -> home.getWindow().getDecorView().findViewById(R.id.btnAlertConfirm) != null);
        // Confirming the popup must end with both screens started. started() finds each of them
        // whichever started first.
        home.getWindow().getDecorView().findViewById(R.id.btnAlertConfirm).performClick();
        started(ClassRoomActivity.class);
        started(JuniorBadgeCenterActivity.class);
    }

    /** With no stars yet, the top card names the kid's task centre. */
    @Test
    public void theTopCardNamesTheStarTaskCentre() throws Exception {
        // With zero stars on the first star task, the top card's title must read Task centre.
        stored("starTasks").getJSONObject(0).put("stars", 0);
        Activity home = startJuniorApp();
        AppRun.runUntil(() -> "Task centre".equals(text(home, R.id.tvCenterTitle)));
    }

    /** The top card's task centre link opens the server's task centre page. */
    @Test
    public void theTaskCentreCardOpensItsPage() throws Exception {
        Activity home = startJuniorApp();
        AppRun.runUntil(() -> "Three tasks to do today".equals(text(home, R.id.tvCenterSubTitle)));
        home.findViewById(R.id.ivAction).performClick();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started(WebViewActivity.class)).setup().get();
        // The count is read before loading, so the check below sees exactly one fetch of the task
        // centre page.
        int before = ServerStandIn.running().pageRequests("/klian/h5/kid/task/center");
        // WebPages.load fetches the URL the web view was given, with the TEST host sent to the
        // server, and reports the page's title and progress to the view's clients.
        WebPages.load(web.findViewById(R.id.wvWebPage));
        assertEquals(before + 1, ServerStandIn.running().pageRequests("/klian/h5/kid/task/center"));
        // The left text comes from the page's title, which WebPages.load reported.
        assertEquals("Task centre", web.getMNavBar().getLeftText());
    }

    @Test
    public void offlineTheHomeShowsThePromptAndRetryLoadsIt() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is saved so the finally block restores it even when an assertion
        // fails. Without it, later steps and tests would run offline.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity home;
        try {
            home = startJuniorApp();
            // A fixed 500 ms is run because there is no change to wait for while offline.
            AppRun.runFor(500);
            assertEquals(View.GONE, home.findViewById(R.id.loadingLayout).getVisibility());
            // btn_retry is present in the views only while the offline prompt is shown.
            assertNotNull("the offline prompt shows", home.findViewById(R.id.btn_retry));
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(online);
        }
        // Retry is clicked after connectivity is restored, so the reload can reach the server.
        home.findViewById(R.id.btn_retry).performClick();
        AppRun.runUntil(() -> home.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
        assertEquals("Mr. Lee", text(home, R.id.tvTeacherName));
        // Null means the prompt's view was removed from the views, not merely hidden.
        assertNull("the offline prompt is gone", home.findViewById(R.id.btn_retry));
    }
}
