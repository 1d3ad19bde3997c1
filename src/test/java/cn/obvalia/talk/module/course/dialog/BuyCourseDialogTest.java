/*
 * Checks the purchase dialog's coupon and balance arithmetic and what its confirm button reports.
 * Each test shows the dialog on a bare activity whose root carries R.id.rootView, waits for the
 * coupon line to load, then reads the message and button and clicks confirm. The listener writes
 * each callback into heard as text, so one string shows which callback fired and with what amount.
 */
package cn.obvalia.talk.module.course.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.obvalia.app.R;
import cn.obvalia.talk.common.AppContext;

import com.obvalia.pay.coupon.model.Coupon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppRun;

@RunWith(RobolectricTestRunner.class)
public class BuyCourseDialogTest {
    private Activity activity;
    /**
     * Holds the callback text. An empty string means no callback fired.
     */
    private final StringBuilder heard = new StringBuilder();
    private final BuyCourseDialog.PurchaseListener listener = new BuyCourseDialog.PurchaseListener() {
        @Override
        public void onTopUpRequired() {
            heard.append("top-up required");
        }

        @Override
        public void onTopUpConfirmed(double amount) {
            // Locale.US keeps a dot as the decimal mark, so the text does not vary with the
            // machine's locale.
            heard.append(String.format(java.util.Locale.US, "top up %.2f", amount));
        }

        @Override
        public void onBuyResult(boolean success, Coupon coupon) {
            // A null coupon is written as 0.
            heard.append("buy ").append(success).append(" coupon ").append(coupon == null ? 0 : coupon.getId());
        }
    };

    @Before
    public void setUp() {
        AppRun.signIn("13800003001", "student3001");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // The dialog's view is added to and later removed from the activity, and the root carries
        // the id it uses.
        root.setId(R.id.rootView);
        activity.setContentView(root);
    }

    @After
    public void tearDown() {
        AppContext.account().logout();
    }

    private BuyCourseDialog show(float price) {
        BuyCourseDialog dialog = BuyCourseDialog.show("Phonics", price, 2001, true, false, activity, listener);
        // The coupon line fills in asynchronously, and the "Coupon:" prefix marks that loading is
        // done.
        AppRun.runUntil(() -> ((TextView) dialog.findViewById(R.id.tvCoupon)).getText().toString().startsWith("Coupon:"));
        return dialog;
    }

    /** The first coupon is taken; what it leaves is more than the balance, so the button tops up. */
    @Test
    public void aShortBalanceAsksForTheTopUp() {
        BuyCourseDialog dialog = show(100f);
        // 100 less the 30 coupon leaves 70. 70 less the 0.45 balance gives the 69.55 top-up.
        assertEquals("Coupon: -¥30.00", ((TextView) dialog.findViewById(R.id.tvCoupon)).getText().toString());
        assertEquals("Your balance is ¥0.45: top up ¥69.55 to buy. The course is valid for a year after the purchase.",
                ((TextView) dialog.findViewById(R.id.textMessage)).getText().toString());
        TextView confirm = dialog.findViewById(R.id.bnConfirm);
        assertEquals("Top up", confirm.getText().toString());

        confirm.performClick();
        assertEquals("top up 69.55", heard.toString());
        assertFalse(dialog.isShowing());
        // Confirming both hides the dialog and removes its view from the activity.
        assertNull(activity.findViewById(R.id.view_buy_course_dialog));
    }

    /** A price with cents: the coupon leaves 5.10 to pay, so the top-up is 4.65 to the cent. */
    @Test
    public void aPriceWithCentsTopsUpToTheCent() {
        // 35.1f is not exactly 35.1 in binary, so the expected amount checks it is kept to the
        // cent: 35.10 − 30 = 5.10, and 5.10 − 0.45 = 4.65.
        BuyCourseDialog dialog = show(35.1f);
        assertEquals("Your balance is ¥0.45: top up ¥4.65 to buy. The course is valid for a year after the purchase.",
                ((TextView) dialog.findViewById(R.id.textMessage)).getText().toString());
        dialog.findViewById(R.id.bnConfirm).performClick();
        assertEquals("top up 4.65", heard.toString());
    }

    /** A coupon that covers the price: nothing to pay, the button buys with the coupon. */
    @Test
    public void aCoveredPriceBuysWithTheCoupon() {
        BuyCourseDialog dialog = show(20f);
        // Here the coupon is only 20, the full price, which leaves 0 to pay.
        assertEquals("Coupon: -¥20.00", ((TextView) dialog.findViewById(R.id.tvCoupon)).getText().toString());
        TextView confirm = dialog.findViewById(R.id.bnConfirm);
        assertEquals("Buy", confirm.getText().toString());
        confirm.performClick();
        assertEquals("buy true coupon 71", heard.toString());
    }
}
