package cn.obvalia.talk.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.settings.account.CancelAccountActivity;

import com.obvalia.talk.baseui.model.RouteHandler;
import com.obvalia.utils.app.AppInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.AppRun;
import standin.server.ServerStandIn;

/** Closing the account, opened by its route (/settings/account/cancel) as the settings screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class CancelAccountActivityTest {

    @After
    public void tearDown() {
        // appType is static and shared across tests, so a test that switches to servicer or junior
        // would otherwise leak its type into the next one.
        AppInfo.appType = AppInfo.K_CUSTOMER;
    }

    private CancelAccountActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // handle returns true when it recognises the link. The route is URL-encoded into the
        // "route" parameter, and the resulting start is recorded on the application, not on the
        // "from" activity.
        assertTrue(RouteHandler.handle(from, Uri.parse("ipalfish://ipalfish.com/applinks?route=" + Uri.encode("/settings/account/cancel"))));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(CancelAccountActivity.class, started).setup().get();
    }

    private View check(CancelAccountActivity screen) {
        screen.findViewById(R.id.cancelAccountButton).performClick();
        // The check view is attached to the window's decor view rather than the content, so it is
        // looked up there once the server reply has added it.
        AppRun.runUntil(() -> screen.getWindow().getDecorView().findViewById(R.id.view_cancel_account_check) != null);
        return screen.getWindow().getDecorView().findViewById(R.id.view_cancel_account_check);
    }

    private static JSONObject user(long id) throws Exception {
        return ServerStandIn.running().store().getJSONArray("users").getJSONObject(
                id == 2001 ? 2 : 3);
    }

    @Test
    public void checkConfirmCloseAndSignedOut() throws Exception {
        // The app type must be set before signing in and opening, because the screen lays out its
        // rows by type; for servicers the fourth content line is hidden.
        AppInfo.appType = AppInfo.K_SERVICER;
        AppRun.signIn("13800002001", "teacher2001");
        CancelAccountActivity screen = open();
        assertEquals(View.GONE, screen.findViewById(R.id.textContent4).getVisibility());
        View dialog = check(screen);
        assertEquals(screen.getString(R.string.cancel_account_check_success_tip),
                ((TextView) dialog.findViewById(R.id.text_check_tip)).getText().toString());
        dialog.findViewById(R.id.text_check_confirm).performClick();
        AppRun.runUntil(() -> !AppContext.account().isLogin());
        assertFalse(AppContext.account().isLogin());
        // Closing after a passed check stores loggedoff 0, while the failed-check test below
        // expects 1. The flag is removed so the shared record stays unchanged for later tests.
        assertEquals(0, user(2001).getInt("loggedoff"));
        user(2001).remove("loggedoff");
    }

    @Test
    public void failedCheckListsTheReasonsAndMayForce() throws Exception {
        AppRun.signIn("13800003001", "student3001");
        CancelAccountActivity screen = open();
        View dialog = check(screen);
        // Student 3001 has an unused balance of 45, so the check fails and lists that as its
        // single numbered reason.
        assertEquals("Reasons:\n1. The balance of 45 is not used up",
                ((TextView) dialog.findViewById(R.id.text_check_message)).getText().toString());
        assertEquals(screen.getString(R.string.cancel_account_check_failed_tip, screen.getString(R.string.write_off_toast2)),
                ((TextView) dialog.findViewById(R.id.text_check_tip)).getText().toString());
        // Cancel keeps the account; back closes the dialog before the screen.
        dialog.findViewById(R.id.text_check_cancel).performClick();
        assertNull(screen.getWindow().getDecorView().findViewById(R.id.view_cancel_account_check));
        // The dialog is reopened only so that the back press can be tried against it.
        check(screen);
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertTrue(AppContext.account().isLogin());

        // Confirming on a failed check still closes the account and signs the student out.
        check(screen).findViewById(R.id.text_check_confirm).performClick();
        AppRun.runUntil(() -> !AppContext.account().isLogin());
        assertEquals(1, user(3001).getInt("loggedoff"));
        user(3001).remove("loggedoff");
    }

    @Test
    public void juniorsPassTheParentCheckFirst() {
        AppInfo.appType = AppInfo.K_JUNIOR;
        AppRun.signIn("13800001001", "kid1001");
        CancelAccountActivity screen = open();
        screen.findViewById(R.id.cancelAccountButton).performClick();
        // For the junior type, the close button first opens a parent gate dialog. Closing that
        // gate must dismiss it without any check being run.
        android.app.Dialog gate = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        gate.findViewById(com.obvalia.talk.baseui.R.id.img_close).performClick();
        AppRun.runFor(500);
        assertFalse(gate.isShowing());
        assertNull(screen.getWindow().getDecorView().findViewById(R.id.view_cancel_account_check));

        screen.findViewById(R.id.cancelAccountButton).performClick();
        gate = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A lone ACTION_DOWN with no ACTION_UP keeps the press held. The 3100 ms wait passes the
        // three-second hold, after which the gate closes and the check runs.
        gate.findViewById(com.obvalia.talk.baseui.R.id.ll_check_parent_press).dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppRun.runFor(3100);
        AppRun.runUntil(() -> screen.getWindow().getDecorView().findViewById(R.id.view_cancel_account_check) != null);
        assertFalse(gate.isShowing());
        assertNotNull("held 3 s: the check runs", screen.getWindow().getDecorView().findViewById(R.id.view_cancel_account_check));
    }

    @Test
    public void serverErrorIsToasted() {
        // No one is signed in, so the check request fails; the server's message is shown as a
        // toast and no dialog appears.
        CancelAccountActivity screen = open();
        screen.findViewById(R.id.cancelAccountButton).performClick();
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("not signed in", ShadowToast.getTextOfLatestToast());
        assertNull(screen.getWindow().getDecorView().findViewById(R.id.view_cancel_account_check));
    }
}
