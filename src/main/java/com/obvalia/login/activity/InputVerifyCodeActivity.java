/*
 * Started for a result with serialized params, shows where the code went, and on confirm posts it
 * to the register request. initData reads the params from the intent, getViews finds the code
 * field and initViews fills the tip, so submitCode relies on both params and codeEdit being set. A
 * failed request leaves the screen open with a toast; an accepted one stores the session,
 * refreshes the account and returns RESULT_OK to the caller.
 */
package com.obvalia.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.htjyb.ui.widget.XCProgressHUD;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.base.BaseActivity;

import com.obvalia.login.R;
import com.obvalia.login.model.VerifyCodeParams;
import com.obvalia.talk.baseui.utils.BaseServerHelper;
import com.obvalia.utils.toast.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SMS code screen of sign-up: the code sent to the number goes to the server with the number;
 * an accepted code signs the new user in, loads the profile and ends the sign-up with OK.
 */
public class InputVerifyCodeActivity extends BaseActivity {

    private VerifyCodeParams params;
    private EditText codeEdit;

    public static void start(Activity activity, VerifyCodeParams params, int requestCode) {
        activity.startActivityForResult(new Intent(activity, InputVerifyCodeActivity.class)
                .putExtra("params", params), requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.login_activity_input_verify_code;
    }

    @Override
    protected boolean initData() {
        params = (VerifyCodeParams) getIntent().getSerializableExtra("params");
        // Returns false when the screen was opened without params, since initViews and submitCode
        // both read them.
        return params != null;
    }

    @Override
    protected void getViews() {
        codeEdit = findViewById(R.id.etVerifyCode);
    }

    @Override
    protected void initViews() {
        String sentTo = getString(R.string.verify_code_sent_to, params.countryCode, params.phone);
        ((TextView) findViewById(R.id.tvVerifyCodeTip)).setText(TextUtils.isEmpty(params.tips) ? sentTo : params.tips);
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.bnConfirmCode).setOnClickListener(v -> submitCode());
    }

    private void submitCode() {
        String code = codeEdit.getText().toString().trim();
        // An empty or all-blank entry is stopped here with a toast, and no request is sent.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(R.string.verify_code_empty);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("area", params.countryCode).put("phone", params.phone).put("code", code)
                    .put("scene", params.scene.name());
        } catch (JSONException ignored) {
        }
        XCProgressHUD.show(this);
        BaseServerHelper.getInstance().sendRequest("/account/register", body, task -> {
            // A failed request and a success without "ent" are handled alike: the progress hides,
            // the server's message shows, and the screen stays open for another try.
            JSONObject ent = task.response.success ? task.response.data.optJSONObject("ent") : null;
            if (ent == null) {
                XCProgressHUD.dismiss(this);
                ToastUtil.show(task.response.errorMessage());
                return;
            }
            AppContext.account().setLogin(ent.optLong("id"), ent.optString("token"));
            // The screen closes with OK once the profile refresh answers, whatever its outcome;
            // the progress stays up until then.
            AppContext.account().refresh((success, errorMessage) -> {
                XCProgressHUD.dismiss(this);
                setResult(RESULT_OK);
                finish();
            });
        });
    }
}
