/*
 * Registration page where the user enters a phone number, agrees to the privacy terms and asks for
 * a register verification code, or signs in through QQ or WeChat instead. The base activity hooks
 * (getViews, initViews, registerListeners) find the views, build the clickable policy text and
 * wire the clicks into onClick. The Next path runs consent check, country code check and phone
 * check, then requestCode; onCodeRequestResult opens the code page with request code 28. The login
 * page (103), the code page (28) and third-party login in onLoginFinished all end in
 * finishWithResult. Consent is kept in the "login_user_privacy_check" preference, and only
 * agreeing writes it.
 */
package com.obvalia.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.ui.widget.XCProgressHUD;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.LoginHelper;
import com.obvalia.account.verify.CodeRequestCallback;
import com.obvalia.account.verify.VerifyScene;
import com.obvalia.log.Param;
import com.obvalia.login.R;
import com.obvalia.login.manager.LoginManager;
import cn.obvalia.talk.utils.analytics.Analytics;
import com.obvalia.login.model.VerifyCodeParams;
import com.obvalia.login.thirdparty.ThirdPartyLogin;
import com.obvalia.login.view.InputPhoneNumberView;
import com.obvalia.social.ShareDefines;
import cn.obvalia.talk.module.base.BaseActivity;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.utils.AlertPreferences;
import com.obvalia.talk.baseui.utils.RouteUtils;
import com.obvalia.talk.baseui.utils.statusbar.StatusBarHelper;
import com.obvalia.talk.baseui.utils.text.TextSpanUtils;
import com.obvalia.talk.baseui.utils.thirdparty.ThirdPartyHelper;
import com.obvalia.talk.baseui.url.ClientUrl;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.PhoneUtil;
import com.obvalia.utils.listener.ResultListener;
import com.obvalia.utils.toast.ToastUtil;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * 注册页面
 */
@Route(name = "注册页面", path = "/login/register")
public class RegisterActivity extends BaseActivity
        implements
        View.OnClickListener,
        CodeRequestCallback,
        LoginHelper.LoginCallback,
        ThirdPartyLogin.LoginListener,
        ResultListener {

    private InputPhoneNumberView phoneNumberInput;
    private Button nextButton;
    private TextView privacyText;
    private RadioButton privacyCheckBox;
    /**
     * Mirrors the checkbox state: loaded from the preference in initViews and flipped only by the
     * checkbox click listener.
     */
    private boolean privacyChecked;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is set up only when the app controller reports Android 8 support.
        setupStatusBar();
    }

    private void setupStatusBar() {
        if (BaseApp.controller().supportAndroid8()) {
            StatusBarHelper.INSTANCE.apply(this, window -> null);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.login_activity_register;
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected boolean needLogin() {
        return false;
    }

    @Override
    protected void getViews() {
        nextButton = findViewById(R.id.bnNext);
        phoneNumberInput = findViewById(R.id.vInputPhoneNumber);
        privacyText = findViewById(R.id.textPrivacyPolicy);
        privacyCheckBox = findViewById(R.id.radioPrivacyPolicy);
    }

    @Override
    protected void initViews() {
        // The QQ/WeChat row is hidden for the servicer app and for the "googleplay" channel, so
        // those buttons are not reachable there.
        if (BaseApp.isServicer() || LoginManager.Companion.appConfig().getChannel().equals("googleplay")) {
            findViewById(R.id.vgThirdLogin).setVisibility(View.GONE);
        }
        // The same "next" label is the button text and the loginName argument of the privacy
        // title, so the title names the button the user taps.
        String text = getString(R.string.next);
        nextButton.setText(text);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        // The servicer app shows the two-link teacher text; any other app shows the three-link
        // student text.
        if (BaseApp.isServicer()) {
            phoneNumberInput.setCountryCodeEmptyAble("");
            setTeacherPrivacyText(text);
        } else {
            setStudentPrivacyText(text);
        }
        // Restores consent given on an earlier visit; with no saved value the box starts
        // unchecked.
        privacyChecked = AlertPreferences.getBoolean("login_user_privacy_check", false);
        privacyCheckBox.setChecked(privacyChecked);
    }

    /**
     * 学生端隐私政策条款
     */
    private void setStudentPrivacyText(String loginName) {
        privacyCheckBox.setText(getString(R.string.rendavel_user_privacy_title, loginName));
        // Each title is wrapped in 《》 so that indexOf below finds that exact token inside the full
        // sentence.
        String userPrivacyText = String.format(Locale.getDefault(), "《%s》", getString(R.string.user_privacy));
        String userArgumentText = String.format(Locale.getDefault(), "《%s》", getString(R.string.user_agreement));
        String childPrivacyText = String.format(Locale.getDefault(), "《%s》", getString(R.string.user_privacy_child));

        String studentText = getString(R.string.rendavel_user_privacy_student, userPrivacyText, userArgumentText, childPrivacyText);
        //隐私政策
        int indexOfPrivacy = studentText.indexOf(userPrivacyText);
        // The first call builds the spannable from the plain string, and each later call adds one
        // more link span to the same object. The offsets come from studentText, which holds the
        // same characters as s, so they line up.
        SpannableString s = TextSpanUtils.createSpannable(indexOfPrivacy, userPrivacyText.length(), studentText,
                DisplayUtils.getColor(this, R.color.text_color_clickable),
                false, view -> onStudentUserPrivacyClick(view));
        //用户协议
        int indexOfUserArgument = studentText.indexOf(userArgumentText);
        s = TextSpanUtils.createSpannable(indexOfUserArgument, userArgumentText.length(), s,
                DisplayUtils.getColor(this, R.color.text_color_clickable),
                false, view -> onStudentUserAgreementClick(view));


        //儿童隐私
        int indexOfChildPrivacy = studentText.indexOf(childPrivacyText);
        s = TextSpanUtils.createSpannable(indexOfChildPrivacy, childPrivacyText.length(), s,
                DisplayUtils.getColor(this, R.color.text_color_clickable),
                false, view -> onChildPrivacyClick(view));
        privacyText.setText(s);
    }

    /**
     * Each link opens its client URL through the router with an empty Param.
     */
    final void onStudentUserPrivacyClick(View view) {
        RouterConstants.openUrl(this, ClientUrl.kUserPrivacy.value(), new Param());
    }

    final void onStudentUserAgreementClick(View view) {
        RouterConstants.openUrl(this, ClientUrl.kUserAgreement.value(), new Param());
    }

    final void onChildPrivacyClick(View view) {
        RouterConstants.openUrl(this, ClientUrl.kChildPrivacy.value(), new Param());
    }

    /**
     * 教师端隐私政策条款
     */
    private void setTeacherPrivacyText(String loginName) {
        privacyCheckBox.setText(getString(R.string.rendavel_user_privacy_title, loginName));
        String userPrivacyText = String.format(Locale.getDefault(), "《%s》", getString(R.string.user_privacy));
        String userArgumentText = String.format(Locale.getDefault(), "《%s》", getString(R.string.user_agreement));

        String teacherText = getString(R.string.rendavel_user_privacy_teacher, userPrivacyText, userArgumentText);
        //隐私政策
        int indexOfPrivacy = teacherText.indexOf(userPrivacyText);
        SpannableString s = TextSpanUtils.createSpannable(indexOfPrivacy, userPrivacyText.length(), teacherText,
                DisplayUtils.getColor(this, R.color.text_color_clickable), false, view -> onTeacherUserPrivacyClick(view));
        //用户协议
        int indexOfUserArgument = teacherText.indexOf(userArgumentText);
        privacyText.setText(TextSpanUtils.createSpannable(indexOfUserArgument,
                userArgumentText.length(), s, DisplayUtils.getColor(this, R.color.text_color_clickable), false, view -> onTeacherUserAgreementClick(view)));
    }

    final void onTeacherUserPrivacyClick(View view) {
        RouterConstants.openUrl(this, ClientUrl.kUserPrivacy.value(), new Param());
    }

    final void onTeacherUserAgreementClick(View view) {
        RouterConstants.openUrl(this, ClientUrl.kUserAgreement.value(), new Param());
    }

    @Override
    protected void registerListeners() {
        nextButton.setOnClickListener(this);
        findViewById(R.id.imvWXLogin).setOnClickListener(this);
        findViewById(R.id.imvQQLogin).setOnClickListener(this);
        findViewById(R.id.tvLogin).setOnClickListener(this);
        // A RadioButton can check itself on a click but cannot uncheck itself. Setting the state
        // from !privacyChecked after that makes each tap flip it: checked→unchecked and
        // unchecked→checked.
        privacyCheckBox.setOnClickListener(v -> {
            privacyCheckBox.setChecked(!privacyChecked);
            privacyChecked = privacyCheckBox.isChecked();
        });
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        // Records the click for auto-click tracking before any branch runs.
        AutoClickHelper.trackClick(v);
        int id = v.getId();
        if (id == R.id.bnNext) {
            Analytics.event(this, "Register_Login_Page", "手机号下一步点击");
            submitPhoneNumber();
        } else if (R.id.imvQQLogin == id) {
            // true means the box is unchecked, so the QQ login is skipped and the tip toast is
            // shown instead.
            boolean need = checkPrivacyAgreed();
            if (!need) {
                ThirdPartyLogin.getInstance().login(this, ShareDefines.ShareChannel.kQQ,
                        this,
                        this);
                Analytics.event(this, "Register_Login_Page", "注册页面点击QQ登录");
            }
        } else if (R.id.imvWXLogin == id) {
            boolean need = checkPrivacyAgreed();
            if (!need) {
                ThirdPartyLogin.getInstance().login(this,
                        ShareDefines.ShareChannel.kWeiXin, this, this);
                Analytics.event(this, "Register_Login_Page", "注册页面点击微信登录");
            }
        } else if (R.id.tvLogin == id) {
            // Opens the login page with CLEAR_TOP|SINGLE_TOP under request code 103. An OK result
            // from it reaches the last branch of onActivityResult.
            ARouter.getInstance().build("/login/login/login")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .navigation(this, 103);
        }
    }

    /**
     * 返回 true 表示未勾选隐私政策，需要拦截后续操作
     */
    private boolean checkPrivacyAgreed() {
        // Returns true to block the action. When the box is checked, consent is saved so the box
        // starts checked next time. An unchecked box never clears the saved value.
        boolean need;
        if (privacyCheckBox.isChecked()) {
            need = false;
            AlertPreferences.putBoolean("login_user_privacy_check", true);
        } else {
            need = true;
            // Hides the keyboard before the tip toast is shown.
            DisplayUtils.hideSoftInput(this);
            ToastUtil.show(R.string.rendavel_user_privacy_tip);
        }
        return need;
    }

    private void submitPhoneNumber() {
        boolean need = checkPrivacyAgreed();
        if (need) {
            return;
        }
        // Checks run in order (consent, non-empty country code, PhoneUtil validity). Each failure
        // toasts and returns before any request is sent.
        String phoneNumber = phoneNumberInput.getPhoneNumber();
        String countryCode = phoneNumberInput.getCountryCode();
        if (TextUtils.isEmpty(countryCode)) {
            ToastUtil.show(R.string.get_country_code_activity_tip);
            return;
        }
        if (!PhoneUtil.isValid(phoneNumber)) {
            ToastUtil.show(getString(R.string.tips_phone_invalid));
            return;
        }
        DisplayUtils.hideSoftInput(this);
        // The progress HUD stays up until onCodeRequestResult dismisses it.
        XCProgressHUD.show(this);
        // Asks for a code in the register scene. The answer comes back to this activity through
        // CodeRequestCallback.onCodeRequestResult.
        LoginManager.Companion.accountService().requestCode(countryCode, phoneNumber, VerifyScene.kRegister, 0L, "", this);
    }

    /** Signed in: the home of the app type opens, and this page ends with OK. */
    private void finishWithResult() {
        RouteUtils.openHome(this);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onLoginFinished(boolean success, int errCode, String errMsg) {
        // Dismisses the HUD shown by showLoginProgress. On failure the page stays open and shows
        // errMsg.
        XCProgressHUD.dismiss(this);
        if (success) {
            finishWithResult();
        } else {
            ToastUtil.show(errMsg);
        }
    }

    @Override
    public void showLoginProgress() {
        XCProgressHUD.show(this);
    }

    @Override
    public void onCodeRequestResult(boolean success, boolean option, long interval,
                                    String tips, boolean isRepeatRequest, String errMsg) {
        XCProgressHUD.dismiss(this);
        if (success) {
            // The params are read again from the input view when the callback arrives and carry an
            // empty third argument plus the register scene.
            VerifyCodeParams params = new VerifyCodeParams(
                    phoneNumberInput.getCountryCode(), phoneNumberInput.getPhoneNumber(), "",
                    VerifyScene.kRegister);
            // Passes the session values (option, interval, tips) from the code request on to the
            // code page.
            params.setSessionInfo(option, interval, tips);
            // Request code 28 brings an OK result back to the last branch of onActivityResult.
            InputVerifyCodeActivity.start(this, params, 28);
        } else {
            ToastUtil.show(errMsg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results are handled. 1000 puts the returned "CountryCode" extra into the input,
        // and 11101 is passed on to ThirdPartyHelper.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                phoneNumberInput.setCountryCode(data.getStringExtra("CountryCode"));
            } else if (requestCode == 11101) {
                ThirdPartyHelper.getInstance().onActivityResult(requestCode, resultCode, data);
            } else {
                // Any other OK result, including 103 and 28 started here, opens the home and
                // finishes this page with OK.
                finishWithResult();
            }
        }
    }
}
