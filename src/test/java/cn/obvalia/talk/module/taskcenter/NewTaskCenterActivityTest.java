/*
 * Tests the kid's task center. Each test may first change the first starTasks record in the
 * ServerStandIn store, then calls open, which signs in kid 1001 and waits until all four
 * asynchronous answers are shown. The tests check the star count, the weekly sign-in, the treasure
 * box, the task groups, the star popup and the web pages it opens. keepTheSeed saves that record
 * as text before each test, and tearDown writes a copy back at index 0 and logs out, so changes
 * such as removed countdowns, signDays or emptied groups stay inside one test.
 */
package cn.obvalia.talk.module.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.obvalia.app.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.taskcenter.view.NewTaskCenterActivity;
import cn.obvalia.talk.module.web.WebViewActivity;

import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.url.ClientUrl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppRun;
import host.LostRoutes;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class NewTaskCenterActivityTest {

    /**
     * The kid's record as JSON text, taken before the test changes it.
     */
    private String seed;

    @Before
    public void keepTheSeed() throws Exception {
        seed = kidRecord().toString();
    }

    @After
    public void tearDown() throws Exception {
        AppContext.account().logout();
        // put at index 0 replaces the whole record, removing every change the test made.
        ServerStandIn.running().store().getJSONArray("starTasks").put(0, new JSONObject(seed));
    }

    /** The kid's record of the server stand-in, changed by a test before the screen opens. */
    private static JSONObject kidRecord() throws Exception {
        // Returns the live object, so changes made here are what the server answers with
        // afterwards.
        return ServerStandIn.running().store().getJSONArray("starTasks").getJSONObject(0);
    }

    /** Opens the screen through its own launcher and waits for its answers. */
    private static NewTaskCenterActivity open() {
        AppRun.signIn("13800001001", "kid1001");
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Opening through the screen's own companion launcher tests the intent it builds.
        NewTaskCenterActivity.Companion.open(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        NewTaskCenterActivity screen = Robolectric.buildActivity(NewTaskCenterActivity.class, intent).setup().get();
        View loading = screen.findViewById(R.id.flLoading);
        // every answer in: the tasks, the stars, the sign-in and the box
        AppRun.runUntil(() -> loading.getVisibility() == View.GONE
                && !text(screen, com.obvalia.talk.baseui.R.id.tvNavBarRight).isEmpty()
                && !text(screen, R.id.tvSignIn).isEmpty() && !text(screen, R.id.tvBox).isEmpty());
        // The screen returns only when loading is hidden and the star, sign-in and box texts are
        // all filled.
        return screen;
    }

    /**
     * Searches the whole window's decor view, which also holds the nav bar's right-hand text.
     */
    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Used for list rows and popup content, which are not inside the activity's decor view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStarsTheGroupsAndTheSignInAndATaskGoesToItsRoute() throws Exception {
        // Every test here removes countdown before opening; only the last test sets it again, to
        // 0, where the countdown reload is checked.
        kidRecord().remove("countdown");
        NewTaskCenterActivity screen = open();
        // The seeded record gives 12 stars and 2 signed days.
        assertEquals("12", text(screen, com.obvalia.talk.baseui.R.id.tvNavBarRight));
        assertEquals("Signed in 2 of 7 days this week", text(screen, R.id.tvSignProgress));
        assertEquals("Sign in", text(screen, R.id.tvSignIn));
        assertEquals("Sign in all week to open the treasure box", text(screen, R.id.tvBox));

        ListView list = screen.findViewById(R.id.listTasksGroup);
        assertEquals(3, list.getAdapter().getCount()); // the header and two groups
        View today = list.getAdapter().getView(1, null, list);
        assertEquals("Today", text(today, R.id.tvGroupTitle));
        // In today's group, the second task is already done and the first is still open, worth 3
        // stars.
        View done = ((android.view.ViewGroup) today.findViewById(R.id.llTasks)).getChildAt(1);
        assertEquals("Done", text(done, R.id.tvTaskAction));
        View open = ((android.view.ViewGroup) today.findViewById(R.id.llTasks)).getChildAt(0);
        assertEquals("+3", text(open, R.id.tvTaskStars));

        // Cleared so that all().get(0) is the route recorded by this click.
        LostRoutes.clear();
        open.findViewById(R.id.tvTaskAction).performClick();
        assertEquals("/junior_star_coin/my_starcoin/def", LostRoutes.all().get(0).getPath());
    }

    @Test
    public void signingInAddsADayAndAStarAndTheSeventhDayOpensTheBox() throws Exception {
        kidRecord().remove("countdown");
        // With 6 days signed, one more sign-in makes 7 of 7, raises the stars from 12 to 13 and
        // makes the box ready.
        kidRecord().put("signDays", 6);
        NewTaskCenterActivity screen = open();
        screen.findViewById(R.id.tvSignIn).performClick();
        // the sign result, the new progress and the stars are separate answers
        AppRun.runUntil(() -> text(screen, R.id.tvSignIn).equals("Signed today")
                && text(screen, R.id.tvSignProgress).equals("Signed in 7 of 7 days this week")
                && text(screen, com.obvalia.talk.baseui.R.id.tvNavBarRight).equals("13"));
        assertEquals("Signed in 7 of 7 days this week", text(screen, R.id.tvSignProgress));
        assertEquals("13", text(screen, com.obvalia.talk.baseui.R.id.tvNavBarRight));
        // The box text is updated from its own answer, after the sign-in result, so the test waits
        // for it separately.
        AppRun.runUntil(() -> text(screen, R.id.tvBox).equals("The treasure box is ready to open"));
        assertEquals("The treasure box is ready to open", text(screen, R.id.tvBox));

        // Signed: the button only says so.
        screen.findViewById(R.id.tvSignIn).performClick();
        // When a sign-in has already been made, clicking again only shows a toast; the short run
        // lets it appear.
        AppRun.runFor(100);
        assertEquals("You have signed in today", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedSignInShowsTheServersMessage() throws Exception {
        kidRecord().remove("countdown");
        NewTaskCenterActivity screen = open();
        // The server record is changed after the screen has loaded, so the button still offers
        // sign-in, the server refuses, and the progress stays at 2 of 7.
        kidRecord().put("signedToday", true); // signed meanwhile on another device
        screen.findViewById(R.id.tvSignIn).performClick();
        AppRun.runUntil(() -> "already signed in today".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("already signed in today", ShadowToast.getTextOfLatestToast());
        assertEquals("Signed in 2 of 7 days this week", text(screen, R.id.tvSignProgress));
    }

    @Test
    public void theStarPopupShowsTheCountsAndOpensTheRulesAndTheShopOpensItsPage() throws Exception {
        kidRecord().remove("countdown");
        NewTaskCenterActivity screen = open();
        screen.findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight).performClick();
        // The popup is read from the application's shadow, where Robolectric records the latest
        // popup window.
        PopupWindow popup = shadowOf(BaseApp.instance()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("12", text(popup.getContentView(), R.id.tvStarCountNow));
        assertEquals("40", text(popup.getContentView(), R.id.tvStarCountTotal));
        popup.getContentView().findViewById(R.id.tvRule).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Rules open in WebViewActivity with the star rule URL as the url extra.
        assertEquals(ClientUrl.kStarRule.value(), page.getStringExtra("url"));

        screen.findViewById(R.id.tvStarShop).performClick();
        Intent shop = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), shop.getComponent().getClassName());
        // The shop URL gets query parameters that are added to the client URL.
        assertEquals(ClientUrl.kStarShoppingUrl.value() + "?rendavel_fullscreen=1&disable_back_icon=0", shop.getStringExtra("url"));
    }

    @Test
    public void theStarPopupOpenedAgainShowsTheStarsEarnedMeanwhile() throws Exception {
        kidRecord().remove("countdown");
        NewTaskCenterActivity screen = open();
        View stars = screen.findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight);
        stars.performClick();
        PopupWindow popup = shadowOf(BaseApp.instance()).getLatestPopupWindow();
        assertEquals("12", text(popup.getContentView(), R.id.tvStarCountNow));
        // The second click closes the popup; the third reopens the same PopupWindow, which must
        // show the new count of 13.
        stars.performClick();

        screen.findViewById(R.id.tvSignIn).performClick();
        AppRun.runUntil(() -> text(screen, com.obvalia.talk.baseui.R.id.tvNavBarRight).equals("13"));
        stars.performClick();
        assertTrue(popup.isShowing());
        assertEquals("13", text(popup.getContentView(), R.id.tvStarCountNow));
    }

    @Test
    public void noTasksShowTheEmptyViewAndRefreshAndTheCountdownReloadTheTasks() throws Exception {
        JSONObject record = kidRecord();
        // The original groups are kept so they can be put back; with an empty array, the empty
        // view is shown.
        Object groups = record.get("groups");
        record.put("groups", new org.json.JSONArray());
        record.remove("countdown");
        NewTaskCenterActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llTaskCenterEmpty).getVisibility());

        record.put("groups", groups);
        // Groups are restored and countdown is set to 0 before refresh, so the list shows the
        // header and two groups again.
        record.put("countdown", 0);
        screen.findViewById(R.id.refreshButton).performClick();
        ListView list = screen.findViewById(R.id.listTasksGroup);
        AppRun.runUntil(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(3, list.getAdapter().getCount());

        // The countdown's reload (after a second) shows the task done meanwhile.
        record.getJSONArray("groups").getJSONObject(1).getJSONArray("tasks").getJSONObject(0).put("status", 1);
        AppRun.runUntil(() -> text(list.getAdapter().getView(2, null, list), R.id.tvTaskAction).equals("Done"));
        assertEquals("Done", text(list.getAdapter().getView(2, null, list), R.id.tvTaskAction));
        screen.finish();
        // Idling the main looper runs the work that finish queued before the test ends.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
