/*
 * Runs the check-in screens against the server store. CheckInShareSuccessActivity loads a
 * student's check-in days into a table and opens a share sheet. CheckInShareRecordActivity shows
 * two tabs and buys missed check-ins with the balance. Buying goes through in-screen alerts: first
 * a price alert, then, if the balance is short, a top-up alert that starts RechargeActivity for a
 * result; a RESULT_OK return brings the price alert back with the new balance. tearDown restores
 * the seeded balance and missed count, which the purchase test changes.
 */
package cn.obvalia.talk.module.order.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;

import com.obvalia.pay.pay.RechargeActivity;
import com.obvalia.talk.baseui.widgets.ViewPagerIndicator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import host.AppRun;
import standin.server.ServerStandIn;

/**
 * The check-in share record: its two tabs, and missed check-ins bought with the balance (seed: kid 1001 missed 3, 50 cents each);
 * the share table after a rating (seed: customer 3001 checked in on two days).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInShareRecordActivityTest {

    @After
    public void tearDown() throws Exception {
        // Signs out the account the test signed in; the store outlives the test, so its two
        // changed values are reset below.
        AppContext.account().logout();
        // The store lives on for the other tests: the kid's balance and missed days as seeded.
        ServerStandIn.running().store().getJSONArray("users").getJSONObject(0).put("balance", 120);
        ServerStandIn.running().store().getJSONArray("checkInMakeUps").getJSONObject(0).put("missed", 3);
    }

    /**
     * Waits until the alert's confirm button is in the screen's tree, reads the message, then
     * confirms and returns the message. Calling it twice steps through two alerts shown one after
     * the other.
     */
    private static String confirmAlert(Activity screen) {
        AppRun.runUntil(() -> screen.findViewById(R.id.btnAlertConfirm) != null);
        String message = ((TextView) screen.findViewById(R.id.tvAlertMessage)).getText().toString();
        screen.findViewById(R.id.btnAlertConfirm).performClick();
        return message;
    }

    @Test
    public void afterARatingTheShareTableShowsTheCheckInDaysAndSharesThem() {
        AppRun.signIn("13800003001", "student3001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CheckInShareSuccessActivity.open(from);
        CheckInShareSuccessActivity screen = Robolectric.buildActivity(CheckInShareSuccessActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        TextView days = screen.findViewById(R.id.tvCheckInDays);
        AppRun.runUntil(() -> days.getText().length() > 0);
        assertEquals("Checked in 2 days", days.getText().toString());
        ViewGroup table = screen.findViewById(R.id.vgCheckInTable);
        // The table's second child holds the first check-in date.
        assertEquals("2026-03-05", ((TextView) table.getChildAt(1)).getText().toString());

        // The sheet's second child is the first share option; tapping it with that app absent only
        // toasts.
        screen.findViewById(R.id.btnShareCheckIn).performClick();
        ViewGroup sheet = screen.findViewById(R.id.vgSheetPanel);
        TextView weChat = (TextView) sheet.getChildAt(1);
        assertEquals("WeChat", weChat.getText().toString());
        weChat.performClick();
        AppRun.runFor(100);
        assertEquals("no WeChat here", screen.getString(R.string.share_app_absent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortBalanceAsksForATopUpThenTheMissedCheckInsAreBought() throws Exception {
        AppRun.signIn("13800001001", "kid1001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CheckInShareRecordActivity.open(from);
        CheckInShareRecordActivity screen = Robolectric.buildActivity(CheckInShareRecordActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // The tab titles are read from the indicator in their display order.
        assertEquals(List.of("My check-ins", "Ranking"), Arrays.asList(((ViewPagerIndicator) screen.findViewById(R.id.svpiTitle)).getTitles()));

        screen.findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight).performClick();
        // Price: 3 missed at ￥0.50 comes to ￥1.50, against a balance shown as 120.
        assertEquals("Make up 3 check-ins at ￥0.50 each. Balance: 120", confirmAlert(screen));
        // Shortfall: 150 − 120 = 30 cents, shown as ￥0.30.
        assertEquals("Your balance is short of ￥0.30. Top up?", confirmAlert(screen));
        ShadowActivity.IntentForResult topUp = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RechargeActivity.class.getName(), topUp.intent.getComponent().getClassName());
        assertEquals(50, topUp.intent.getIntExtra("amount", 0));
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, topUp.intent).setup().get();
        recharge.findViewById(R.id.btnRecharge).performClick();
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        // The recharge page's payment answers "unpaid", so the page stays open for another try.
        assertEquals("the pay stand-in answers unpaid", "unpaid", ShadowToast.getTextOfLatestToast());
        assertFalse(recharge.isFinishing());

        // The top-up is paid (the pay stand-in answers unpaid unless a test pays it: here the store's balance).
        JSONObject me = ServerStandIn.running().store().getJSONArray("users").getJSONObject(0);
        // A balance of 200 covers the 150 price; after the purchase the store holds 200 − 150 = 50
        // and no missed days.
        me.put("balance", 200);
        // Hands the screen the RESULT_OK that the recharge page would return, with no data; this
        // restarts the purchase from the price alert.
        shadowOf(screen).receiveResult(topUp.intent, Activity.RESULT_OK, null);
        assertEquals("Make up 3 check-ins at ￥0.50 each. Balance: 200", confirmAlert(screen));
        AppRun.runUntil(() -> me.optInt("balance") == 50);
        assertEquals(0, ServerStandIn.running().store().getJSONArray("checkInMakeUps").getJSONObject(0).optInt("missed"));
    }
}
