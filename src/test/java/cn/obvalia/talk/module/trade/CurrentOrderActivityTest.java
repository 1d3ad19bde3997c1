/*
 * Tests the official-course order page, reached by its ARouter path while signed in as a customer.
 * The open helper waits until both the price and the "to pay" figure have been filled from the
 * loaded order, because the to-pay line shows a zero figure before the order arrives. Several
 * tests change shared server data, such as the user's balance or the first official order, and put
 * it back in finally blocks so that later tests see the seeded values. The tests cover the amount
 * owed with a coupon and balance taken off, dropping the coupon through an EventBus event, the
 * server refusing a payment the balance no longer covers, and an instalment order handing its plan
 * to the details form.
 */
package cn.obvalia.talk.module.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.trade.order.CurrentOrderActivity;
import cn.obvalia.talk.module.trade.order.InstallmentInfoInputActivity;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.pay.coupon.model.CouponEvent;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.utils.EventMessage;

import de.greenrobot.event.EventBus;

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

/** The official-course order page, opened by its route for the customer's unpaid order (seed: 501). */
@RunWith(RobolectricTestRunner.class)
public class CurrentOrderActivityTest {

    @After
    public void tearDown() {
        AppContext.account().logout();
    }

    /**
     * Signs in before the route is used, so the order request carries this customer's session.
     */
    private static CurrentOrderActivity open(String toPay) {
        AppRun.signIn("13800003001", "student3001");
        Postcard postcard = ARouter.getInstance().build("/talk/trade/official/order");
        LogisticsCenter.completion(postcard);
        Intent intent = new Intent(BaseApp.instance(), postcard.getDestination());
        CurrentOrderActivity screen = Robolectric.buildActivity(CurrentOrderActivity.class, intent).setup().get();
        TextView need = screen.findViewById(R.id.tvNeed);
        // The order's price shows once the order has come (a zero "to pay" shows before it too).
        TextView price = screen.findViewById(R.id.tvPrice);
        // Waiting on both texts together is needed because the to-pay text matches its zero form
        // before the order loads.
        AppRun.runUntil(() -> need.getText().toString().equals(toPay) && price.getText().toString().equals("Price: ￥100.00"));
        assertEquals(toPay, need.getText().toString());
        return screen;
    }

    private static String text(CurrentOrderActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void payingByWeChatShowsThatTheOrderIsUnpaid() {
        // 100.00 minus the 30.00 coupon and 0.45 of balance leaves 69.55 to pay.
        CurrentOrderActivity screen = open("To pay: ￥69.55"); // price 100.00, coupon 30.00, balance 0.45
        assertEquals("Price: ￥100.00", text(screen, R.id.tvPrice));
        assertEquals("Original price: ￥120.00", text(screen, R.id.tvOriginalPrice));

        screen.findViewById(R.id.rbTypeWeChatPay).performClick();
        screen.findViewById(R.id.btn_pay_order).performClick();
        // The pay request is given time to return; the order is still unpaid, so the screen shows
        // why and stays open.
        AppRun.runFor(200);
        assertEquals("unpaid", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theCouponComesOffThePriceUntilItIsDropped() {
        CurrentOrderActivity screen = open("To pay: ￥69.55"); // price 100.00, coupon 30.00, balance 0.45
        assertEquals("Coupon: -¥30.00", text(screen, R.id.tvCoupon));
        assertEquals("合计优惠￥50.00", text(screen, R.id.tvTotalDiscount));

        // A coupon selection event with a null coupon clears the chosen coupon, so the page goes
        // back to offering coupons.
        EventBus.getDefault().post(new EventMessage(CouponEvent.kEventSelectCoupon, null));
        AppRun.runFor(100);
        assertEquals("Coupons available", text(screen, R.id.tvCoupon));
        // Without the coupon only the balance comes off: 100.00 minus 0.45 leaves 99.55.
        assertEquals("To pay: ￥99.55", text(screen, R.id.tvNeed));
    }

    @Test
    public void aBalanceThatNoLongerCoversTheOrderIsRefused() throws Exception {
        // The user entry is taken from the server's store, so changing it changes what later
        // requests see.
        JSONObject user = user(3001);
        int seeded = user.getInt("balance");
        try {
            // A balance of 8000 covers the whole order, so the page shows 0.00 to pay.
            user.put("balance", 8000);
            CurrentOrderActivity screen = open("To pay: ￥0.00");
            // The balance drops on the server after the page has loaded, so the page still tries
            // to pay from the balance and the server refuses.
            user.put("balance", 1000);

            screen.findViewById(R.id.btn_pay_order).performClick();
            AppRun.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Your balance is not enough", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
            // The refused payment leaves the balance at the lowered value.
            assertEquals(1000, user.getInt("balance"));
        } finally {
            // The seeded balance is restored even when an assertion fails, because the store is
            // shared with the other tests.
            user.put("balance", seeded);
        }
    }

    @Test
    public void aHaimiPlanHandsItsRateToTheBuyersDetails() throws Exception {
        JSONObject order = ServerStandIn.running().store().getJSONArray("officialOrders").getJSONObject(0);
        try {
            // Type 1 with 12 periods and rate 350 makes the first order an instalment plan for as
            // long as this test runs.
            order.put("type", 1).put("periods", 12).put("installmentrate", 350);
            AppRun.signIn("13800003001", "student3001");
            Postcard postcard = ARouter.getInstance().build("/talk/trade/official/order");
            LogisticsCenter.completion(postcard);
            CurrentOrderActivity screen = Robolectric.buildActivity(CurrentOrderActivity.class,
                    new Intent(BaseApp.instance(), postcard.getDestination())).setup().get();
            // The instalment status view may not exist until the order has loaded, so it is
            // checked for null before its text is read.
            AppRun.runUntil(() -> screen.findViewById(R.id.tvInstallmentStatus) != null
                    && text(screen, R.id.tvInstallmentStatus).equals("Not applied"));

            screen.findViewById(R.id.btn_pay_order).performClick();
            // For an unapplied plan the pay button opens the details form instead of paying.
            Intent details = shadowOf(screen).getNextStartedActivity();
            InstallmentInfoInputActivity input = Robolectric.buildActivity(InstallmentInfoInputActivity.class, details).setup().get();
            // The stored rate 350 is shown as 3.50%.
            assertEquals("12 instalments        Rate: 3.50%", ((TextView) input.findViewById(R.id.tvInstallmentDetail)).getText().toString());
        } finally {
            // The finally block puts back type 0 and removes the added keys, so later tests see
            // the seeded order.
            order.put("type", 0).remove("periods");
            order.remove("installmentrate");
        }
    }

    /**
     * Looks up a user by id in the store's "users" array and fails the test if no entry has that
     * id.
     */
    private static JSONObject user(long id) throws Exception {
        JSONArray users = ServerStandIn.running().store().getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getLong("id") == id) {
                return users.getJSONObject(i);
            }
        }
        throw new AssertionError("no user " + id);
    }
}
