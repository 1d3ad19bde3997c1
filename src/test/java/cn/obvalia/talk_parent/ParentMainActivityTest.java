/*
 * Tests the parent variant of the home screen. Each test switches AppInfo to the parent type,
 * signs in, and starts the splash with a push intent whose data carries a route, then builds the
 * home screen the splash started. Routes the home requests are read from LostRoutes and alerts
 * from the decor view. tearDown signs out, resets the app type and clears pending popups, so later
 * tests start from the customer setup.
 */
package cn.obvalia.talk_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.ipalfish.im.chat.PushMessage;
import cn.ipalfish.im.event.EventCenter;
import cn.ipalfish.im.event.EventType;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.utils.app.AppUpdateManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.obvalia.main.splash.SplashActivity;
import com.obvalia.talk.baseui.base.popuplist.PopupListManager;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.utils.app.AppInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import host.AppRun;
import host.LostRoutes;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ParentMainActivityTest {

    @After
    public void tearDown() {
        AppContext.account().logout();
        AppInfo.appType = AppInfo.K_CUSTOMER;
        PopupListManager.getInstance().clear();
    }

    /** Signs in as the parent and opens the home as a tapped push does, through the splash. */
    private static ActivityController<ParentMainActivity> openHomeFromPush(String route) {
        // The type is set before signing in and before the splash runs, since both happen under
        // it.
        AppInfo.appType = AppInfo.typeOf("parent");
        AppRun.signIn("13800001002", "parent1002");
        LostRoutes.clear();
        // The push payload is a JSON string in the data extra; route is inserted without escaping,
        // so it must contain no quotes.
        Intent push = new Intent(Intent.ACTION_MAIN).putExtra("data", "{\"route\":\"" + route + "\"}");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(ParentMainActivity.class.getName(), home.getComponent().getClassName());
        // Returns the controller rather than the activity, so a test can pause, stop and destroy
        // the screen.
        return Robolectric.buildActivity(ParentMainActivity.class, home).setup();
    }

    @Test
    public void pushOpensTheParentHomeWithItsTabsAndHandlesTheRoute() {
        ParentMainActivity main = openHomeFromPush("/note/12").get();
        AppRun.runFor(300);
        Postcard note = LostRoutes.all().stream().filter(p -> p.getPath().equals("/note/activity/detail"))
                .findFirst().orElseThrow(AssertionError::new);
        // The id from /note/12 arrives as a long extra.
        assertEquals(12L, note.getExtras().get("note_id"));
        assertTrue("the tabs ask for their screens", LostRoutes.all().stream()
                .anyMatch(p -> p.getPath().equals("/parent_home/fragment/homepage")));

        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigaion);
        ViewPager pager = main.findViewById(R.id.viewPager);
        // There are four tabs; selecting junior_my moves the pager to page 3, and junior_home
        // moves it back to 0.
        assertEquals(4, tabs.getMenu().size());
        tabs.setSelectedItemId(R.id.junior_my);
        assertEquals(3, pager.getCurrentItem());
        tabs.setSelectedItemId(R.id.junior_home);
        assertEquals(0, pager.getCurrentItem());
    }

    /** The text of the alert on the screen, or null when none shows. */
    private static String alert(Activity screen) {
        TextView message = screen.getWindow().getDecorView().findViewById(R.id.tvAlertMessage);
        // Null when no alert view exists or it isn't shown, which lets callers wait on it with
        // runUntil.
        return message == null || !message.isShown() ? null : message.getText().toString();
    }

    @Test
    public void aCouponPushBringsTheNewCouponPopup() throws Exception {
        ParentMainActivity main = openHomeFromPush("/note/12").get();
        AppRun.runFor(300);
        assertNull(alert(main));
        // A coupon-gain push with an empty body is enough to bring up the popup; confirming it
        // opens my coupons.
        EventCenter.instance().dispatch(new PushMessage(EventType.kCouponGainMessage.value(), new JSONObject()));
        AppRun.runUntil(() -> alert(main) != null);
        assertEquals("You have new coupons. View them now?", alert(main));
        main.getWindow().getDecorView().findViewById(R.id.btnAlertConfirm).performClick();
        assertTrue(LostRoutes.all().stream().anyMatch(p -> p.getPath().equals("/pay/coupon/mycoupon")));
    }

    @Test
    public void onlyANewerVersionBringsTheUpdatePrompt() throws Exception {
        // The version is raised on the server's stored object itself and set back in finally, so
        // other tests see 1.0.0.
        JSONObject latest = ServerStandIn.running().store().getJSONObject("appVersion");
        latest.put("version", "1.2.0");
        ActivityController<ParentMainActivity> newer = openHomeFromPush("/note/12");
        try {
            AppRun.runUntil(() -> alert(newer.get()) != null);
            assertEquals("Version 1.2.0 is out. Update now?", alert(newer.get()));
            assertTrue(AppUpdateManager.instance().hasNewVersion());
        } finally {
            latest.put("version", "1.0.0");
        }
        // The first home is torn down before a second one opens against the restored version.
        newer.pause().stop().destroy();

        ParentMainActivity same = openHomeFromPush("/note/12").get();
        // Waits until the manager has rechecked and cleared its flag, then runs a further 300 ms
        // so a late alert would have time to show.
        AppRun.runUntil(() -> !AppUpdateManager.instance().hasNewVersion());
        AppRun.runFor(300);
        assertFalse(AppUpdateManager.instance().hasNewVersion());
        assertNull(alert(same));
    }

    @Test
    public void aStudyDiaryToShareBringsTheStarBadgeOnTheCourseTab() {
        ParentMainActivity main = openHomeFromPush("/note/12").get();
        BottomNavigationView tabs = main.findViewById(R.id.bottomNavigaion);
        AppRun.runUntil(() -> tabs.findViewById(R.id.redPointView) != null);
        // The first child of the navigation view holds the tab item views; index 1 is the course
        // tab, which must carry the badge.
        android.view.ViewGroup courseTab = (android.view.ViewGroup) ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(1);
        assertNotNull(courseTab.findViewById(R.id.redPointView));
    }
}
