/*
 * Collects an invitation code on a single-line input screen and caps it at 16 GBK bytes while the
 * user types. On commit, the trimmed code goes to InviterOperation.setInviter. Success hands the
 * returned Teacher back to the caller as the "member_info" extra with RESULT_OK and closes the
 * screen. Failure shows the message and keeps the screen open for another try.
 */
package cn.obvalia.talk.module.settings.inviter;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import cn.obvalia.talk.R;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.obvalia.callback.Teacher;
import com.obvalia.talk.baseui.activity.InputActivity;
import com.obvalia.utils.Logger;
import com.obvalia.utils.StringUtil;
import com.obvalia.utils.toast.ToastUtil;

/**
 * 填写邀请码
 */
public class SetInviterActivity extends InputActivity {
    /**
     * The screen is opened for a result, so the caller reads the Teacher from the "member_info"
     * extra in onActivityResult under this requestCode.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(
                new Intent(activity, SetInviterActivity.class), requestCode);
    }

    @Override
    protected boolean initData() {
        title = getString(R.string.setting_activity_invitation_title);
        buttonText = getString(R.string.commit);
        hint = getString(R.string.setting_activity_invitation_tip);

        return true;
    }

    @Override
    protected void onInitViews() {
        editText.setSingleLine();
        extraView.setVisibility(View.GONE);
    }

    @Override
    protected void onCommit(String inviteCode) {
        // Trimming first makes input of only spaces count as empty, so the hint is shown again as
        // a toast and no server call is made.
        inviteCode = inviteCode.trim();

        if (TextUtils.isEmpty(inviteCode)) {
            ToastUtil.show(getString(R.string.setting_activity_invitation_tip));

            return;
        }

        InviterOperation.setInviter(inviteCode, new InviterOperation.OnSetInviterListener() {
            @Override
            public void onSuccess(Teacher teacher) {
                Analytics.event(SetInviterActivity.this, "setting", "输入邀请码成功");
                Intent intent = new Intent();
                intent.putExtra("member_info", teacher);
                SetInviterActivity.this.setResult(Activity.RESULT_OK, intent);
                SetInviterActivity.this.finish();
            }

            @Override
            public void onFailure(String msg) {
                Analytics.event(SetInviterActivity.this, "setting", "输入邀请码失败");
                ToastUtil.showLong(msg);
            }
        });

    }

    @Override
    protected void registerListeners() {
        super.registerListeners();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.log("bytes: " + StringUtil.byteLength(s.toString(), "GBK"));
                boolean hasChanged = false;
                String comment = s.toString();
                // Keep the input within 16 bytes in GBK encoding
                while (StringUtil.byteLength(comment, "GBK") > 16) {
                    comment = comment.substring(0, comment.length() - 1);
                    hasChanged = true;
                }

                if (hasChanged) {
                    // setText fires this watcher again, but the shortened text passes the loop
                    // unchanged, so hasChanged stays false and the re-entry ends. The cursor is
                    // then put at the end because setText resets it to the start.
                    editText.setText(comment);
                    editText.setSelection(editText.getText().length());
                }
            }
        });
    }
}
