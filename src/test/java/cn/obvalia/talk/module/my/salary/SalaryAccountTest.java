package cn.obvalia.talk.module.my.salary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.htjyb.ui.widget.WidgetUtils;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import host.AppRun;
import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SalaryAccountTest {

    @Before
    public void setUp() {
        // The server record these tests read and change is user 2001, found by teacher().
        AppRun.signIn("13800002001", "teacher2001");
    }

    @After
    public void tearDown() throws Exception {
        AppContext.account().logout();
        // Removing a key that is absent does nothing in org.json, so tests that never saved need
        // no special case.
        for (String key : new String[]{"salaryCountry", "salaryAccount", "salaryOnlinePay", "salaryEastmoney"}) {
            teacher().remove(key);
        }
    }

    /**
     * The loop has no upper bound: if no user has id 2001, getJSONObject throws past the end of
     * the array.
     */
    private static JSONObject teacher() throws Exception {
        JSONArray users = ServerStandIn.running().store().getJSONArray("users");
        for (int i = 0; ; i++) {
            if (users.getJSONObject(i).getLong("id") == 2001) {
                return users.getJSONObject(i);
            }
        }
    }

    /** A screen by its route, as ARouter opens it. */
    private static <T extends Activity> T open(String path, boolean editMode, Class<T> type) {
        // LogisticsCenter.completion fills in the route's destination class and extras. The
        // activity is then built by hand so the test holds the instance, instead of ARouter
        // starting it.
        Postcard postcard = ARouter.getInstance().build(path).withBoolean("editMode", editMode);
        LogisticsCenter.completion(postcard);
        Intent intent = new Intent(BaseApp.instance(), postcard.getDestination()).putExtras(postcard.getExtras());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks the country (while none is known), then the place: its form shows. */
    private static SettingsEditSalaryAccountActivity fillUpTo(String place) throws Exception {
        // editMode is false here; the form is opened for a new account.
        SettingsEditSalaryAccountActivity edit = open("/talk/setting/salary/account/edit", false, SettingsEditSalaryAccountActivity.class);
        AppRun.runFor(300);
        edit.findViewById(R.id.tvAccountLocation).performClick();
        ShadowActivity shadow = shadowOf(edit);
        // The country is asked first only while the record has none. The alert is confirmed and
        // "SG" is returned as the answer to request 1007.
        if (!teacher().has("salaryCountry")) {
            assertTrue("asks for the country first", WidgetUtils.isShowing(edit));
            edit.getWindow().getDecorView().findViewById(R.id.btnAlertConfirm).performClick();
            ShadowActivity.IntentForResult country = shadow.getNextStartedActivityForResult();
            assertEquals(1007, country.requestCode);
            shadow.receiveResult(country.intent, Activity.RESULT_OK, new Intent().putExtra("country", "SG"));
        }
        // Picking a country leads on to the place picker. The test waits until that request, code
        // 1006, has started.
        AppRun.runUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(1006, pick.requestCode);

        // The picker is built from the exact intent the form sent, so it receives the form's
        // extras.
        SettingsEditSalaryAccountSelectCreateLocationActivity places = Robolectric.buildActivity(
                SettingsEditSalaryAccountSelectCreateLocationActivity.class, pick.intent).setup().get();
        ListView list = places.findViewById(R.id.lvData);
        // The place list fills asynchronously; the test waits until it holds three rows.
        AppRun.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            // getView builds each row fresh with no convertView, outside the ListView. The click
            // can only work through a listener set on the row itself.
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            if (row.getText().toString().equals(place)) {
                row.performClick();
            }
        }
        // If no row matched place, nothing was clicked, the picker is not finishing, and this
        // assert fails.
        assertTrue(places.isFinishing());
        // The picker's result code and intent are passed back to the form as the answer to request
        // 1006.
        shadow.receiveResult(pick.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        AppRun.runFor(300);
        return edit;
    }

    /**
     * Fills the name and account fields, clicks Save, and runs 500 ms so any toast, panel or
     * request can happen.
     */
    private static void save(Activity edit, String name, String account) {
        ((EditText) edit.findViewById(R.id.etName)).setText(name);
        ((EditText) edit.findViewById(R.id.etAccount)).setText(account);
        edit.findViewById(R.id.btnSave).performClick();
        AppRun.runFor(500);
    }

    @Test
    public void teacherSetsAnAirwallexAccountAndSeesIt() throws Exception {
        SettingsEditSalaryAccountActivity edit = fillUpTo("Singapore (Airwallex)");
        // The Singapore Airwallex place is expected to fill the currency with SGD.
        assertEquals("SGD", text(edit, R.id.tvCurrency));
        save(edit, "Lee Wei", "12345678");
        // The form finishes only on a successful save; the store then holds the account number.
        AppRun.runUntil(edit::isFinishing);
        assertEquals("12345678", teacher().getJSONObject("salaryAccount").getString("accountno"));

        // After saving, the form starts the view screen; the test builds it from that intent.
        Intent next = shadowOf(edit).getNextStartedActivity();
        SettingsViewSalaryAccountActivity view = Robolectric.buildActivity(SettingsViewSalaryAccountActivity.class, next).setup().get();
        // The account view appears only after the account loads, so the test waits for it.
        AppRun.runUntil(() -> view.findViewById(R.id.tvAccount) != null);
        assertEquals("Singapore (Airwallex)", text(view, R.id.tvLocation));
        assertEquals("Lee Wei", text(view, R.id.tvUserName));
        assertEquals("12345678", text(view, R.id.tvAccount));
    }

    /** The forms' checks: nothing reaches the server until the fields pass. */
    @Test
    public void formsCheckTheirFieldsAndTheBankItsAgreements() throws Exception {
        SettingsEditSalaryAccountActivity edit = fillUpTo("Singapore (bank)");
        // An empty name is refused with a toast before any request.
        save(edit, "", "12345678");
        assertEquals("Enter the account holder's name", ShadowToast.getTextOfLatestToast());
        // "12ab" has letters, so it fails the digit check described in the toast.
        save(edit, "Lee Wei", "12ab");
        assertEquals("The account number is 6 to 34 digits", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.etBank)).setText("DBS");
        // With the bank filled, Save shows the agreements panel instead of saving, and the store
        // still has no account.
        save(edit, "Lee Wei", "12345678");
        assertTrue("the agreements first", edit.findViewById(R.id.rlBankAgreementPanel).isShown());
        assertFalse(teacher().has("salaryAccount"));

        // Payoneer needs an e-mail in the account field; "not-an-email" is refused.
        SettingsEditSalaryAccountActivity payoneer = fillUpTo("Payoneer");
        save(payoneer, "leewei", "not-an-email");
        assertEquals("Enter the e-mail of your Payoneer account", ShadowToast.getTextOfLatestToast());
        assertFalse(teacher().has("salaryAccount"));
    }

    /** The online pay agreement's page (outside the app) accepts it; back on the form the bank account saves. */
    @Test
    public void bankAccountSavesOnceTheOnlinePayAgreementIsAccepted() throws Exception {
        SettingsEditSalaryAccountActivity edit = fillUpTo("Singapore (bank)");
        ((EditText) edit.findViewById(R.id.etBank)).setText("DBS");
        save(edit, "Lee Wei", "12345678");
        // The online-pay agreement link opens a web page; its URL is checked by its ending.
        edit.findViewById(R.id.tvYunZhiFuAgreement).performClick();
        String url = shadowOf(edit).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.endsWith("/teacher/salary/yunzhifu/agreement"));

        // The user enters the phone on the page and agrees (its form's post).
        HttpURLConnection page = (HttpURLConnection) new URL(url.replace("https://"
                + BaseServerHelper.getInstance().getHost(), ServerStandIn.running().host())).openConnection();
        // The request is sent as a POST, with tel in its body.
        page.setDoOutput(true);
        page.getOutputStream().write("tel=13800002001".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, page.getResponseCode());

        // Back on the form (its fragments resume after the screen's own resume).
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(edit);
        // onPostResume is protected, so it is called through ReflectionHelpers after the
        // instrumentation's resume.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(edit);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(edit, "onPostResume");
        // Once the agreement is accepted on the server, the form's label reads "Agreed".
        AppRun.runUntil(() -> text(edit, R.id.tvOnlinePayAgreement).equals("Agreed"));
        // The agreements panel is closed before saving again.
        edit.findViewById(R.id.ivClosePanel).performClick();
        save(edit, "Lee Wei", "12345678");
        AppRun.runUntil(edit::isFinishing);
        // The saved account keeps the bank name entered earlier.
        assertEquals("DBS", teacher().getJSONObject("salaryAccount").getString("bank"));
    }

    @Test
    public void payoneerAccountIsRemovedAfterConfirming() throws Exception {
        // A Payoneer account of type 3 is put straight into the store, so the view screen has
        // something to show without going through the form.
        teacher().put("salaryCountry", "SG").put("salaryAccount", new JSONObject().put("name", "leewei")
                .put("accountno", "lee@mail.example").put("location", new JSONObject().put("id", 3).put("name", "Payoneer")
                        .put("currency", "USD").put("type", 3)));
        SettingsViewSalaryAccountActivity view = open("/talk/setting/salary/account/view", false, SettingsViewSalaryAccountActivity.class);
        // The remove button appears only after the account loads.
        AppRun.runUntil(() -> view.findViewById(R.id.btnRemove) != null);
        assertEquals("lee@mail.example", text(view, R.id.tvAccount));
        view.findViewById(R.id.btnRemove).performClick();
        // Removing asks for confirmation first; only the alert's confirm sends the removal.
        view.getWindow().getDecorView().findViewById(R.id.btnAlertConfirm).performClick();
        AppRun.runUntil(view::isFinishing);
        assertEquals("Removed successfully!", ShadowToast.getTextOfLatestToast());
        assertFalse(teacher().has("salaryAccount"));
        // After removal the view screen finishes and opens the edit screen for a new account.
        assertEquals(SettingsEditSalaryAccountActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
    }
}
