/*
 * Drives RegisterActivity through the /login/register route: country picking in CountryActivity,
 * the privacy-policy check, phone validation, the verification-code screen, third-party sign-in
 * through the Tencent class, and the policy links. Each test opens the screen from a blank caller
 * activity, fills fields with type, clicks views, then lets queued work run with AppRun until a
 * condition holds. Requests are checked through the last body the running server recorded for each
 * path, and routes without a started screen are read back from LostRoutes. tearDown signs out,
 * restores the customer app type and removes any token bound to the seed customer, so the next
 * test starts clean.
 */
package com.obvalia.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import cn.obvalia.talk.common.AppContext;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.login.R;
import com.obvalia.talk.baseui.country.CountryActivity;
import com.obvalia.talk.baseui.utils.JuniorHomeActivity;
import com.obvalia.utils.app.AppInfo;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import host.AppRun;
import host.LostRoutes;
import standin.server.ServerStandIn;

/** Sign-up as the app reaches it: the /login/register route, with the server stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private Activity caller;

    @Before
    public void setUp() {
        // Clears routes recorded by earlier tests so index reads of LostRoutes.all() start at this
        // test's first route.
        LostRoutes.clear();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        AppContext.account().logout();
        AppInfo.appType = AppInfo.K_CUSTOMER;
        customer().remove("kQQ_token");
    }

    /**
     * Finds the seed customer with id 3001 in the server's users array; the third-party test binds
     * a kQQ_token to this object, and tearDown removes it.
     */
    private static JSONObject customer() throws Exception {
        org.json.JSONArray users = ServerStandIn.running().store().getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).optLong("id") == 3001) {
                return users.getJSONObject(i);
            }
        }
        throw new AssertionError("no seed customer");
    }

    /**
     * Navigates as the app does, checks that the route resolved to RegisterActivity, then builds
     * that activity from the very intent the router started, so extras set by the route reach the
     * screen.
     */
    private RegisterActivity open() {
        ARouter.getInstance().build("/login/register").navigation(caller);
        // The router starts the screen for a result here, so the intent is taken from the caller's
        // started-for-result queue.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void signUpByPhoneWithAPickedCountrySignsTheKidInAndOpensTheKidHome() {
        // The junior type is set before opening, since the test expects the junior home at the
        // end.
        AppInfo.appType = AppInfo.K_JUNIOR;
        RegisterActivity register = open();
        register.findViewById(R.id.tvCountryCode).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(register).getNextStartedActivityForResult();
        CountryActivity country = Robolectric.buildActivity(CountryActivity.class, picker.intent).setup().get();
        // Filtering on 65 must leave the wanted country as the first row, which the click at
        // position 0 relies on.
        type(country, com.obvalia.talk.baseui.R.id.edit_filter_text, "65");
        shadowOf((android.widget.ListView) country.findViewById(com.obvalia.talk.baseui.R.id.list_country)).performItemClick(0);
        // Hands the picker's result back to the register screen as onActivityResult, which is what
        // sets the code shown in tvCountryCode.
        shadowOf(register).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(country).getResultIntent());
        assertEquals("+65", ((TextView) register.findViewById(R.id.tvCountryCode)).getText().toString());

        type(register, R.id.etPhoneNumber, "81234567");
        // Ticks the privacy-policy radio; without it the next click only shows the privacy tip, as
        // the second test shows.
        register.findViewById(R.id.radioPrivacyPolicy).performClick();
        register.findViewById(R.id.bnNext).performClick();
        // Waits until the code screen is started; no toast at that point means validation passed
        // and the send-code request succeeded.
        AppRun.runUntil(() -> shadowOf(register).peekNextStartedActivityForResult() != null);
        assertNull(ShadowToast.getTextOfLatestToast());
        JSONObject asked = ServerStandIn.running().lastBody("/account/verifycode/send");
        // The area is sent without the plus sign the view shows, with the register scene.
        assertEquals("65", asked.optString("area"));
        assertEquals("kRegister", asked.optString("scene"));

        ShadowActivity.IntentForResult codeScreen = shadowOf(register).getNextStartedActivityForResult();
        // The register screen expects the code screen's result under request code 28.
        assertEquals(28, codeScreen.requestCode);
        InputVerifyCodeActivity code = Robolectric.buildActivity(InputVerifyCodeActivity.class, codeScreen.intent).setup().get();
        type(code, R.id.etVerifyCode, "4567");
        code.findViewById(R.id.bnConfirmCode).performClick();
        // Confirming the code sends the register request; the code screen finishes with RESULT_OK
        // once that request and the sign-in are done.
        AppRun.runUntil(code::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        assertEquals("81234567", ServerStandIn.running().lastBody("/account/register").optString("phone"));

        assertTrue("signed in", AppContext.account().isLogin());
        assertEquals("the profile is loaded", "81234567", AppContext.account().phone());

        // Only after the code screen's result is delivered does the register screen finish and
        // open the home for the junior type.
        shadowOf(register).receiveResult(codeScreen.intent, Activity.RESULT_OK, null);
        assertTrue(register.isFinishing());
        assertEquals(JuniorHomeActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachCheckStopsBeforeTheRequestAndServerErrorsAreShown() {
        // Removing verifyCodes lets the later null check show that no code was sent while the
        // local checks were failing.
        ServerStandIn.running().store().remove("verifyCodes");
        RegisterActivity register = open();
        type(register, R.id.etPhoneNumber, "81234567");
        register.findViewById(R.id.bnNext).performClick();
        // Gives the click's queued work 100 ms before the latest toast is read.
        AppRun.runFor(100);
        assertEquals(register.getString(R.string.rendavel_user_privacy_tip), ShadowToast.getTextOfLatestToast());

        register.findViewById(R.id.radioPrivacyPolicy).performClick();
        // An empty number is the invalid case; it is checked only once the policy is accepted.
        type(register, R.id.etPhoneNumber, "");
        register.findViewById(R.id.bnNext).performClick();
        AppRun.runFor(100);
        assertEquals(register.getString(R.string.tips_phone_invalid), ShadowToast.getTextOfLatestToast());
        assertNull(ServerStandIn.running().store().optJSONObject("verifyCodes"));

        type(register, R.id.etPhoneNumber, "13800001001");
        register.findViewById(R.id.bnNext).performClick();
        // This number already has an account in the server data, so the request goes out and the
        // server's error text is shown as the toast.
        AppRun.runUntil(() -> "this number already has an account".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("this number already has an account", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTeacherPicksACountryFirstAndTheWrongCodeIsRefused() {
        // For the servicer type the third-party sign-in group is hidden, and a country must be
        // picked before a code is sent.
        AppInfo.appType = AppInfo.K_SERVICER;
        RegisterActivity register = open();
        assertEquals(android.view.View.GONE, register.findViewById(R.id.vgThirdLogin).getVisibility());
        register.findViewById(R.id.radioPrivacyPolicy).performClick();
        type(register, R.id.etPhoneNumber, "81234568");
        register.findViewById(R.id.bnNext).performClick();
        AppRun.runFor(100);
        assertEquals(register.getString(R.string.get_country_code_activity_tip), ShadowToast.getTextOfLatestToast());

        // Starts the code screen directly with fixed params under request code 28, skipping the
        // send step, to check that a wrong code is refused.
        InputVerifyCodeActivity.start(register, new com.obvalia.login.model.VerifyCodeParams("65", "81234569", "",
                com.obvalia.account.verify.VerifyScene.kRegister), 28);
        InputVerifyCodeActivity code = Robolectric.buildActivity(InputVerifyCodeActivity.class,
                shadowOf(register).getNextStartedActivityForResult().intent).setup().get();
        type(code, R.id.etVerifyCode, "0000");
        code.findViewById(R.id.bnConfirmCode).performClick();
        AppRun.runUntil(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqSignInCancelsOrSignsTheBoundUserInTheLinksOpenTheirPages() throws Exception {
        RegisterActivity register = open();
        register.findViewById(R.id.radioPrivacyPolicy).performClick();
        // No answer has been set on Tencent yet, and the screen reports the sign-in as cancelled.
        register.findViewById(R.id.imvQQLogin).performClick();
        AppRun.runFor(100);
        assertEquals(register.getString(R.string.login_cancelled), ShadowToast.getTextOfLatestToast());

        // An empty answer still sends a kQQ third-party login, which the server refuses because no
        // account is bound.
        Tencent.setNextAnswer(new JSONObject());
        register.findViewById(R.id.imvQQLogin).performClick();
        AppRun.runUntil(() -> ServerStandIn.running().lastBody("/account/login/thirdparty") != null);
        AppRun.runUntil(() -> "no account is bound to this sign-in".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("kQQ", ServerStandIn.running().lastBody("/account/login/thirdparty").optString("channel"));

        Spanned privacy = (Spanned) ((TextView) register.findViewById(R.id.textPrivacyPolicy)).getText();
        // The policy text holds three clickable spans; the third opens the child privacy page in
        // WebViewActivity.
        ClickableSpan[] links = privacy.getSpans(0, privacy.length(), ClickableSpan.class);
        assertEquals("privacy, agreement and child privacy", 3, links.length);
        links[2].onClick(register.findViewById(R.id.textPrivacyPolicy));
        // The web screen is read from the application's started queue, not the activity's.
        android.content.Intent web = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cn.obvalia.talk.module.web.WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/h5/user/privacy/child"));

        register.findViewById(R.id.tvLogin).performClick();
        assertEquals("/login/login/login", LostRoutes.all().get(0).getPath());

        // Binding the token to the seed customer before answering with it makes the third-party
        // login sign in as user 3001 and route to the customer home, the default app type, as the
        // second recorded route.
        customer().put("kQQ_token", "qq-3001");
        Tencent.setNextAnswer(new JSONObject().put("access_token", "qq-3001"));
        register.findViewById(R.id.imvQQLogin).performClick();
        AppRun.runUntil(register::isFinishing);
        assertEquals("signed in as the bound user", 3001, AppContext.account().getUserId());
        assertEquals("the customer home", "/customer/main/home", LostRoutes.all().get(1).getPath());
    }
}
