/*
 * Tests the instalment details form, started through the same companion start call the order page
 * uses, with order 77, an amount of 360000, 12 periods and no rate. The fill helper types the
 * name, phone and address and then presses submit. A valid form opens a check dialog in the
 * window's decor view; confirming it sends the details to the submit path on the server. The tests
 * compare the server's last recorded body before and after each step to show whether anything was
 * sent. They cover a successful submit that opens the pay page, and empty fields, an outside tap
 * on the dialog, and the server refusing the phone number.
 */
package cn.obvalia.talk.module.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.trade.order.InstallmentInfoInputActivity;
import cn.obvalia.talk.module.trade.order.model.Order;
import cn.obvalia.talk.module.web.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppRun;
import standin.server.ServerStandIn;

/** The instalment form, started as the order page starts it for an instalment plan. */
@RunWith(RobolectricTestRunner.class)
public class InstallmentInfoInputActivityTest {

    /**
     * The server path whose last request body the tests inspect.
     */
    private static final String SUBMIT = "/trade/order/installment/submit";

    private static InstallmentInfoInputActivity open(Order.OrderType type) {
        AppRun.signIn("13800001002", "parent1002");
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        // Amount 360000 is shown as ¥3600.00, and a 0.0 rate is shown as "none".
        InstallmentInfoInputActivity.Companion.start(order, 77L, type, 360000, 12, 0.0, "course-300");
        Intent started = shadowOf(order).getNextStartedActivity();
        return Robolectric.buildActivity(InstallmentInfoInputActivity.class, started).setup().get();
    }

    private static void fill(Activity screen, String name, String phone, String address) {
        ((EditText) screen.findViewById(R.id.etName)).setText(name);
        ((EditText) screen.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) screen.findViewById(R.id.etAddress)).setText(address);
        screen.findViewById(R.id.btnSubmit).performClick();
        // Gives the submit click time to show a toast or the check dialog before the test looks.
        AppRun.runFor(100);
    }

    private static View checkDialog(Activity screen) {
        // The check dialog sits in the window's decor view, so this returns null whenever it is
        // closed.
        return screen.getWindow().getDecorView().findViewById(R.id.viewInstalmentInfo);
    }

    @Test
    public void confirmedDetailsAreSubmittedAndThePayPageOpens() throws Exception {
        InstallmentInfoInputActivity screen = open(Order.OrderType.INSTALLMENT_HAIMI);
        assertEquals("Amount: ¥3600.00", ((TextView) screen.findViewById(R.id.tvInstallmentAmount)).getText().toString());
        assertEquals("12 instalments        Rate: none", ((TextView) screen.findViewById(R.id.tvInstallmentDetail)).getText().toString());
        assertEquals("Address", ((TextView) screen.findViewById(R.id.tvAddress)).getText().toString());

        fill(screen, "Li Lei", "13912345678", "1 Park Road");
        View dialog = checkDialog(screen);
        assertEquals("Phone : 13912345678", ((TextView) dialog.findViewById(R.id.tvPhone)).getText().toString());
        assertEquals("Address : 1 Park Road", ((TextView) dialog.findViewById(R.id.tvAddress)).getText().toString());
        dialog.findViewById(R.id.btnConfirm).performClick();
        // Confirming closes the dialog at once, before the request has returned.
        assertNull(checkDialog(screen));

        // The form finishes once the server accepts the details, so the test waits for that before
        // it reads the sent body.
        AppRun.runUntil(screen::isFinishing);
        JSONObject sent = ServerStandIn.running().lastBody(SUBMIT);
        assertEquals(77, sent.getLong("orderid"));
        assertEquals(Order.OrderType.INSTALLMENT_HAIMI.getValue(), sent.getInt("type"));
        // The context string given to start is sent back unchanged.
        assertEquals("course-300", sent.getString("context"));
        assertEquals("Your details are submitted", ShadowToast.getTextOfLatestToast());
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        // The pay page is a web page for this order id, opened after a successful submit.
        assertTrue(pay.getStringExtra("url").endsWith("/web/installment.html?order=77"));
    }

    @Test
    public void emptyFieldsOutsideTapsAndRefusedDetailsSendNothingOrKeepTheForm() {
        InstallmentInfoInputActivity screen = open(Order.OrderType.INSTALLMENT_KU);
        // The last recorded body is kept so later checks can show that no new request was made.
        JSONObject before = ServerStandIn.running().lastBody(SUBMIT);
        fill(screen, "", "13912345678", "x");
        // An empty name stops the submit and shows the name hint as a toast.
        assertEquals(screen.getString(R.string.installment_info_input_name_hint), ShadowToast.getTextOfLatestToast());
        // Clears the recorded toasts so the next check sees only what the next submit shows.
        ShadowToast.reset();
        // Only a Haimi plan names the missing address.
        fill(screen, "Li Lei", "13912345678", "");
        assertNull(ShadowToast.getLatestToast());
        // The empty address also opens no check dialog, so nothing can be sent.
        assertNull(checkDialog(screen));

        // A tap outside the check dialog closes it, and nothing is sent.
        fill(screen, "Li Lei", "139", "details");
        View dialog = checkDialog(screen);
        long now = SystemClock.uptimeMillis();
        // A touch-down at the dialog's edge counts as outside its content and closes it.
        dialog.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNull(checkDialog(screen));
        AppRun.runFor(300);
        // assertSame checks it is the same object, which shows no new request body was recorded.
        assertSame(before, ServerStandIn.running().lastBody(SUBMIT));

        // The server refuses the phone number: its message shows and the form stays.
        fill(screen, "Li Lei", "139", "details");
        checkDialog(screen).findViewById(R.id.btnConfirm).performClick();
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The phone number is not valid", ShadowToast.getTextOfLatestToast());
        // A refusal shows the server's message and keeps the form open so it can be corrected.
        assertFalse(screen.isFinishing());
        // The short phone number did reach the server, which is what refused it.
        assertEquals("139", ServerStandIn.running().lastBody(SUBMIT).optString("phone"));
    }
}
