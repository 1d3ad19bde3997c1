/*
 * Builds the settings screen: a SettingViewModel loads and refreshes settings, and LiveData
 * observers show or hide the call-mode, classroom-video and optional sections. Most switches are
 * backed by boolean keys in AppContext.preferences(). Each key is read with the same default when
 * the screen opens and when the switch is toggled, so the UI and stored value agree. A nav-bar
 * button counts taps to open a test dialog and show build details. The inviter row is filled by an
 * InviterHelper callback or by the result of SetInviterActivity. Other rows are dispatched by view
 * id in onClick to links, dialogs and logout.
 */
package cn.obvalia.talk.module.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.ui.widget.WidgetUtils;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.databinding.SettingBinding;
import cn.obvalia.talk.module.classroom.classroom.ClassroomHelper;
import cn.obvalia.talk.module.settings.inviter.InviterHelper;
import cn.obvalia.talk.module.settings.inviter.SetInviterActivity;
import cn.obvalia.talk.module.settings.translation.TranslationLanguageSettingActivity;
import cn.obvalia.talk.module.settings.universal.UniversalActivity;
import cn.obvalia.talk.utils.launcher.TeacherChatLauncher;

import com.obvalia.account.AccountSession;
import com.obvalia.analytics.Analytics;
import com.obvalia.callback.Teacher;
import com.obvalia.jsbridge.DefaultCallback;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.dialog.CommonDialog;
import com.obvalia.talk.baseui.dialog.EyeProtectionDlg;
import com.obvalia.talk.baseui.dialog.ParentCheckDlg;
import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.talk.baseui.route.FileOpenHelper;
import com.obvalia.talk.baseui.url.ClientUrl;
import com.obvalia.talk.baseui.utils.BaseServerHelper;
import com.obvalia.talk.baseui.utils.common.ClipboardUtil;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.AppInfoUtils;
import com.obvalia.utils.DeviceIdUtil;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.interfaces.Refreshable;
import com.obvalia.utils.toast.ToastUtil;

public class SettingActivity extends BaseBindingActivity<SettingViewModel, SettingBinding> implements View.OnClickListener,
        Refreshable {

    public static void start(Context context) {
        Intent started = new Intent(context, SettingActivity.class);
        context.startActivity(started);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }


    @Override
    public void initObserver() {
        // Caches the view model and binding in fields; initData, initViews, onResume and every
        // listener dereference them, so this must run before any of them.
        viewModel = getMViewModel();
        binding = getMBindingView();

        getMViewModel().getVideoCallMode().observe(this, isVideo -> {
            // The call-mode row is only ever made visible for servicers, and a null value leaves
            // it as it was.
            if (!AppController.isServicer()) {
                return;
            }

            if (isVideo == null) {
                return;
            }

            binding.vgDefaultReceiveCallMode.setVisibility(View.VISIBLE);
            if (isVideo) {
                binding.tvDefaultReceiveCallMode.setText(getString(R.string.setting_activity_video_call));
            } else {
                binding.tvDefaultReceiveCallMode.setText(getString(R.string.setting_activity_voice_call));
            }
        });

        // Null and false are treated alike and hide the row; when shown, the switch is synced to
        // "class_room_video_default_open", defaulting to true as toggleClassRoomVideo does.
        getMViewModel().getClassRoomVideoVisible().observe(this, aBoolean -> {
            if (aBoolean == null || !aBoolean) {
                binding.vgClassRoomVideo.setVisibility(View.GONE);
            } else {
                binding.vgClassRoomVideo.setVisibility(View.VISIBLE);
                binding.switchClassRoomVideo.setChecked(AppContext.preferences().getBoolean("class_room_video_default_open", true));
            }
        });

        getMViewModel().getOptionalSettingVisible().observe(this, aBoolean -> {
            if (aBoolean == null || !aBoolean) {
                binding.vgOptionalSetting.setVisibility(View.GONE);
            } else {
                binding.vgOptionalSetting.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected boolean initData() {
        viewModel.loadSettings();
        return true;
    }

    @Override
    protected void initViews() {
        binding.tvVersion.setText(AppInfoUtils.getVersionName(AppController.instance()));

        // The parent-check row appears only for junior users who are not parents, while eye
        // protection and the universal row appear for every junior user.
        if (AppController.isJunior() && !AppController.isParent()) {
            findViewById(R.id.vgParentCheck).setVisibility(View.VISIBLE);
        }

        if (AppController.isJunior()) {
            findViewById(R.id.rl_eye_protection).setVisibility(View.VISIBLE);
            findViewById(R.id.vgUniversal).setVisibility(View.VISIBLE);
        }

        // Defaults here (true, true, true, false) match those used by the toggle methods; if they
        // differed, the first toggle would write the wrong value.
        binding.switchVibrate.setChecked(AppContext.preferences().getBoolean("vibrate_settings", true));
        binding.switchFireBase.setChecked(AppContext.preferences().getBoolean("open_fire_base", true));
        binding.switchParentCheck.setChecked(AppContext.preferences().getBoolean("open_parent_check", true));
        binding.switchEyeProtection.setChecked(AppContext.preferences().getBoolean("open_eye_protection", false));

        //  正式服不显示测试按钮文字
        if (BaseServerHelper.getInstance().isReleaseServer()) {
            // The blank text still gives a tappable area, so onVersionClick stays reachable on the
            // release server without a visible label.
            getMBindingView().navBar.setRightText("      ");
        } else {
            getMBindingView().navBar.setRightText("测试按钮");
        }
        getMBindingView().navBar.setOnRightTextClick(this::onVersionClick);

        /** Firebase 开关仅在服务号且渠道为 googleplay 时显示
         */
        if (!AppController.isServicer() || !"googleplay".equals(AppContext.appInfo().getChannel())) {
            findViewById(R.id.rl_firebase_cloud_messaging).setVisibility(View.GONE);
        }

        if (BaseApp.isJunior()) {
            binding.vgJuniorSetting.setVisibility(View.VISIBLE);
        } else {
            binding.vgJuniorSetting.setVisibility(View.GONE);
        }

    }

    /**
     * Counts taps on the nav-bar right text for the life of the activity and is never reset.
     */
    private int clickCount;
    final void onVersionClick(View clickedView) {
        ++clickCount;
        // Release servers need 15 taps, others 1; because the check is >=, the 15th tap and every
        // later one open the test dialog, e.g. taps 1 to 14 do nothing.
        int count = 1;
        if (BaseServerHelper.getInstance().isReleaseServer()) {
            count = 15;
        }
        if (clickCount >= count) {
            Analytics.send("TestResourceOccurred", null);
            ClassroomHelper helper = new ClassroomHelper();
            helper.showTestDialog(this);

            // Each line ends with the platform line separator, giving one label and value per
            // line.
            binding.tvDebugInfo.setText(
                    "UserId:" + AccountSession.getInstance().getUserId() + System.lineSeparator() +
                            "DeviceId:" + DeviceIdUtil.getDeviceId(getActivity()) + System.lineSeparator() +
                            "Channel:" + AccountManager.getInstance().getChannel() + System.lineSeparator() +
                            "GitSHA:" + getResources().getString(R.string.GIT_SHA) + System.lineSeparator() +
                            "buildTime:" + getResources().getString(R.string.BUILD_TIME) + System.lineSeparator() +
                            "gitBranch:" + getResources().getString(R.string.GIT_BRANCH) + System.lineSeparator());
            //  长按可复制
            binding.tvDebugInfo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ClipboardUtil.copyToClipboard(getActivity(), binding.tvDebugInfo.getText());
                    // Returning false leaves the long press unconsumed after copying, so other
                    // long-press handling on the view can still run.
                    return false;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the current translation language name, or empty text when none is set; running in
        // onResume updates it after returning from the language screen.
        if (AppContext.getTranslationLanguage() != null) {
            binding.tvTranslateLanguage.setText(AppContext.getTranslationLanguage().getName());
        } else {
            binding.tvTranslateLanguage.setText("");
        }

        // Reloads view-model state and classroom state every time the screen comes back to the
        // foreground.
        viewModel.refresh();

        ClassroomHelper.refresh(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        InviterHelper.register(new InviterHelper.OnInviterListener() {
            @Override
            public void onInviterLoaded(Teacher inviterTeacher) {
                // With no inviter, servicers get a tip that opens SetInviterActivity; other users
                // see "none" with no click action and no compound drawables.
                if (inviterTeacher == null) {
                    if (AppController.isServicer()) {
                        binding.tvInviter.setText(getString(R.string.setting_activity_invitation_tip));
                        binding.tvInviter.setOnClickListener(this::openInviter);
                    } else {
                        binding.tvInviter.setText(getString(R.string.none));
                        binding.tvInviter.setOnClickListener(null);
                        binding.tvInviter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                } else {
                    // With an inviter, the row shows the teacher's name and a tap opens a chat
                    // with that teacher.
                    binding.tvInviter.setText(inviterTeacher.getName());
                    binding.tvInviter.setOnClickListener(view -> showMemberInfo(inviterTeacher, view));
                }
            }

            @Override
            public void onInviterError(String tip) {

            }

            final void openInviter(View openInviter) {
                // Request code 1000 is the value onActivityResult checks to pick up the chosen
                // inviter.
                SetInviterActivity.start(SettingActivity.this, 1000);
            }

            final void showMemberInfo(Teacher member, View clickedView) {
                TeacherChatLauncher.launch(SettingActivity.this, member);
            }

        });
    }


    @Override
    protected void registerListeners() {
        binding.switchVibrate.setOnClickListener(this::toggleVibrate);
        binding.switchParentCheck.setOnClickListener(this::toggleParentCheck);
        binding.switchEyeProtection.setOnClickListener(this::toggleEyeProtection);
        binding.switchFireBase.setOnClickListener(this::toggleFireBase);
        binding.switchClassRoomVideo.setOnClickListener(this::toggleClassRoomVideo);
    }

    /**
     * Reads the stored value, writes its opposite and sets the switch to that new value, so the
     * switch always mirrors preferences; apply() updates memory at once and writes to disk in the
     * background.
     */
    final void toggleVibrate(View vibrateView) {
        if (AppContext.preferences().getBoolean("vibrate_settings", true)) {
            AppContext.preferences().edit().putBoolean("vibrate_settings", false).apply();
            binding.switchVibrate.setChecked(false);
        } else {
            AppContext.preferences().edit().putBoolean("vibrate_settings", true).apply();
            binding.switchVibrate.setChecked(true);
        }
    }

    final void toggleParentCheck(View switchButton) {
        // Only result code 0 from the parent check flips the stored value; any other code resets
        // the switch to the stored value so a failed check leaves the setting unchanged.
        ParentCheckDlg.showDialog(this, code -> {
            if (code == 0) {
                if (AppContext.preferences().getBoolean("open_parent_check", true)) {
                    AppContext.preferences().edit().putBoolean("open_parent_check", false).apply();
                    binding.switchParentCheck.setChecked(false);
                } else {
                    AppContext.preferences().edit().putBoolean("open_parent_check", true).apply();
                    binding.switchParentCheck.setChecked(true);
                }
            } else {
                binding.switchParentCheck.setChecked(AppContext.preferences().getBoolean("open_parent_check", true));
            }
        });
    }

    /**
     * Turning eye protection off hides its overlay dialog; turning it on stores the flag first and
     * then shows the dialog.
     */
    final void toggleEyeProtection(View switchButton) {
        if (AppContext.preferences().getBoolean("open_eye_protection", false)) {
            AppContext.preferences().edit().putBoolean("open_eye_protection", false).apply();
            EyeProtectionDlg.Companion.hide(this);
            binding.switchEyeProtection.setChecked(false);
        } else {
            AppContext.preferences().edit().putBoolean("open_eye_protection", true).apply();
            binding.switchEyeProtection.setChecked(true);
            EyeProtectionDlg.Companion.show(this);
        }
    }

    final void toggleFireBase(View switchButton) {
        if (AppContext.preferences().getBoolean("open_fire_base", true)) {
            AppContext.preferences().edit().putBoolean("open_fire_base", false).apply();
            binding.switchFireBase.setChecked(false);
        } else {
            AppContext.preferences().edit().putBoolean("open_fire_base", true).apply();
            binding.switchFireBase.setChecked(true);
        }
    }

    /**
     * Flips the same key that the classroom-video observer reads, so the switch stays consistent
     * when the row reappears.
     */
    final void toggleClassRoomVideo(View switchButton) {
        if (AppContext.preferences().getBoolean("class_room_video_default_open", true)) {
            AppContext.preferences().edit().putBoolean("class_room_video_default_open", false).apply();
            binding.switchClassRoomVideo.setChecked(false);
        } else {
            AppContext.preferences().edit().putBoolean("class_room_video_default_open", true).apply();
            binding.switchClassRoomVideo.setChecked(true);
        }
    }

    @AutoClick
    @Override
    public void onClick(View clickedView) {
        AutoClickHelper.trackClick(clickedView);
        // Rows are matched by view id; an id not listed here does nothing.
        int id = clickedView.getId();
        if (R.id.tvGiveALike == id) {
            DisplayUtils.rateApp(this);
        } else if (R.id.vgUpdate == id) {
            viewModel.checkUpdate(this);
        } else if (R.id.bnLogout == id) {
            confirmLogout();
        } else if (R.id.vgDefaultReceiveCallMode == id) {
            viewModel.switchCallMode(this);
        } else if (R.id.vgTranslateLanguage == id) {
            TranslationLanguageSettingActivity.start(this, null);
        } else if (R.id.text_business_cooperation == id) {
            FileOpenHelper.Companion.openUrl(this, ClientUrl.kBusinessCooperation.value(), new DefaultCallback());
        } else if (R.id.text_user_agreement == id) {
            FileOpenHelper.Companion.openUrl(this, ClientUrl.kUserAgreement.value(), new DefaultCallback());
        } else if (R.id.text_clean_message_cache == id) {
            // The message cache is cleared only when the confirm button is pressed; any other
            // result leaves it untouched.
            new CommonDialog.Builder(this)
                    .setMessage(getString(R.string.clean_message_cache_tip))
                    .setCallback(result -> {
                        if (result == CommonDialog.DialogButton.kConfirm) {
                            AppContext.chatManager().clearCache(60);
                            ToastUtil.show(R.string.clean_message_cache_success);
                        }
                    })
                    .show();
        } else if (R.id.text_privacy == id) {
            // Servicers get one privacy URL, all other users the privacy list URL.
            if (BaseApp.isServicer()) {
                FileOpenHelper.Companion.openUrl(this, ClientUrl.kUserPrivacy.value(), new DefaultCallback());
            } else {
                FileOpenHelper.Companion.openUrl(this, ClientUrl.kUserPrivacyList.value(), new DefaultCallback());
            }
        } else if (R.id.text_write_off == id) {
            FileOpenHelper.Companion.open(this, "/settings/account/cancel", new DefaultCallback());
        } else if (R.id.vgUniversal == id) {
            UniversalActivity.navigate();
        } else if (R.id.tvNotification == id) {
            FileOpenHelper.Companion.openUrl(this, ClientUrl.kNotificationSwith.value(), new DefaultCallback());
        }
    }

    /**
     * Logout runs only after the alert is confirmed, and the analytics event is sent just before
     * the view model logs out.
     */
    private void confirmLogout() {
        String title = getString(R.string.alert_msg_confirm_logout);

        WidgetUtils.showAlert(title, this,
                confirmed -> {
                    if (confirmed) {
                        Analytics.send("logout", null);
                        viewModel.logout();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1000 is handled; a missing "member_info" extra
        // leaves the inviter row unchanged.
        if (RESULT_OK == resultCode && 1000 == requestCode) {
            Teacher member = (Teacher) data.getSerializableExtra("member_info");
            if (member != null) {
                binding.tvInviter.setText(member.getName());
                binding.tvInviter.setOnClickListener(view -> showMemberInfo(member, view));
            }
        }
    }

    /**
     * Opens a chat with the given teacher; used for an inviter chosen in SetInviterActivity.
     */
    final void showMemberInfo(Teacher member, View clickedView) {
        TeacherChatLauncher.launch(this, member);
    }

    /**
     * Set in initObserver and used by every callback in this class.
     */
    private SettingViewModel viewModel;
    private SettingBinding binding;
}
