/*
 * Tests the official course free trial form: the prefilled phone number and country code, what a
 * successful application sends, the refusals for a short number and a repeated application, and
 * the answers given by the reserve dialog. open() starts a splash activity as the host and calls
 * the form's start with fixed values, and the request tests then find those values in the body
 * that was sent. After each test the account logs out and the store's freeTrials array is emptied,
 * because one test seeds an earlier trial and a successful application may record one.
 */
package cn.obvalia.talk.module.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.course.dialog.FreeTrialReserveDialog;
import com.obvalia.main.splash.SplashActivity;
import com.obvalia.talk.baseui.country.CountryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.AppRun;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class OfficialCourseFreeTrialActivityTest {
    /**
     * The path the application is posted to; lastBody reads the most recent body sent there.
     */
    private static final String APPLY = "/teacherapi/audition/official/applyaudition/add";

    @After
    public void tearDown() throws Exception {
        AppContext.account().logout();
        ServerStandIn.running().store().put("freeTrials", new JSONArray());
    }

    /** Starts the form as its start(...) does from a course page. */
    private static OfficialCourseFreeTrialActivity open() {
        Activity from = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The body assertions below expect kid 88, channel 2 and refer 5, so these come from the
        // second, third and fourth arguments; the 7 is not checked.
        OfficialCourseFreeTrialActivity.start(from, 7, 88L, 2, 5L);
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(OfficialCourseFreeTrialActivity.class, started).setup().get();
    }

    @Test
    public void appliesForAFreeTrialWithTheAccountsPhone() throws Exception {
        AppRun.signIn("13800003001", "student3001");
        OfficialCourseFreeTrialActivity screen = open();
        // The phone number is filled in from the signed-in account and the code shows as "+86".
        // The body then sends the code as "86", without the plus sign.
        assertEquals("13800003001", ((EditText) screen.findViewById(R.id.etPhoneNumber)).getText().toString());
        assertEquals("+86", ((TextView) screen.findViewById(R.id.tvCountryCode)).getText().toString());

        screen.findViewById(R.id.btnFreeTrial).performClick();
        // The form closes only after the server accepts the application.
        AppRun.runUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("Booked: we will call you to arrange the trial", ShadowToast.getTextOfLatestToast());
        JSONObject sent = ServerStandIn.running().lastBody(APPLY);
        assertEquals(88, sent.getLong("kid"));
        assertEquals(2, sent.getInt("channel"));
        assertEquals(5, sent.getLong("refer"));
        assertEquals("86", sent.getString("countrycode"));
        assertEquals("13800003001", sent.getString("phone"));
    }

    @Test
    public void aShortNumberIsRefusedThePickedRegionIsSentAndASecondApplicationIsTurnedDown() throws Exception {
        AppRun.signIn("13800003001", "student3001");
        // Records an earlier trial for student 3001 on course 88, so the server turns this
        // application down.
        ServerStandIn.running().store().put("freeTrials", new JSONArray().put(new JSONObject().put("stu", 3001).put("kid", 88)));
        OfficialCourseFreeTrialActivity screen = open();
        EditText phone = screen.findViewById(R.id.etPhoneNumber);
        // Only seven digits, which is refused with a toast.
        phone.setText("1380000");
        screen.findViewById(R.id.btnFreeTrial).performClick();
        AppRun.runFor(100);
        assertEquals("Please enter a valid phone number", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.tvCountryCode).performClick();
        // The country code view starts CountryActivity for a result. That result's CountryCode
        // extra of "44" is then shown as "+44".
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CountryActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("CountryCode", "44"));
        assertEquals("+44", ((TextView) screen.findViewById(R.id.tvCountryCode)).getText().toString());

        phone.setText("07700900123");
        screen.findViewById(R.id.btnFreeTrial).performClick();
        // Polls for the server's refusal toast, since it arrives after the request.
        AppRun.runUntil(() -> "already applied for this course".equals(ShadowToast.getTextOfLatestToast()));
        // The picked region is sent as "44", without the plus sign.
        assertEquals("44", ServerStandIn.running().lastBody(APPLY).getString("countrycode"));
        assertEquals("already applied for this course", ShadowToast.getTextOfLatestToast());
        // A refused application leaves the form open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theReserveDialogTellsHowTheTrialIsTaken() {
        OfficialCourseFreeTrialActivity screen = open();
        // Each answer is recorded as "reserve/callNow" in the order the dialogs end.
        List<String> answers = new ArrayList<>();
        FreeTrialReserveDialog.show(screen, (reserve, callNow) -> answers.add(reserve + "/" + callNow));
        // Tapping vgReserve gives true/false and removes the dialog's view, so the lookup below
        // returns null.
        screen.findViewById(R.id.vgReserve).performClick();
        assertNull(screen.findViewById(R.id.view_free_trial_reserve_dlg));
        FreeTrialReserveDialog.show(screen, (reserve, callNow) -> answers.add(reserve + "/" + callNow));
        // Tapping vgCall gives true/true.
        screen.findViewById(R.id.vgCall).performClick();
        FreeTrialReserveDialog.show(screen, (reserve, callNow) -> answers.add(reserve + "/" + callNow));
        // Dismissing gives false/false, and it returns true because a dialog was showing.
        assertTrue(FreeTrialReserveDialog.dismissCurrent(screen));
        assertEquals("[true/false, true/true, false/false]", answers.toString());
    }
}
