/*
 * Runs third-party sign-in in two stages: first the SDK authorization, then a server request that
 * exchanges its token for the app's session. One shared instance serves every caller through
 * getInstance. Each path ends in onLoginFinished: code 0 on success, -1 on a server or SDK
 * failure, and -2 when the user cancels.
 */
package com.obvalia.login.thirdparty;

import android.app.Activity;

import com.obvalia.account.Account;
import com.obvalia.account.LoginHelper;
import com.obvalia.login.R;
import com.obvalia.social.ShareDefines;
import com.obvalia.talk.baseui.utils.BaseServerHelper;
import com.obvalia.talk.baseui.utils.thirdparty.ThirdPartyHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in with QQ or WeChat: the SDK's token goes to the server, whose answer signs the user in
 * (then the profile loads) or ends the sign-in; a cancel or an SDK error ends it at once.
 */
public class ThirdPartyLogin {

    /** Told when the server sign-in starts. */
    public interface LoginListener {
        void showLoginProgress();
    }

    private static final ThirdPartyLogin sInstance = new ThirdPartyLogin();

    public static ThirdPartyLogin getInstance() {
        return sInstance;
    }

    public void login(Activity activity, ShareDefines.ShareChannel channel, LoginHelper.LoginCallback callback,
                      LoginListener listener) {
        ThirdPartyHelper.getInstance().auth(activity, channel, new ThirdPartyHelper.AuthListener() {
            @Override
            public void onAuth(String token) {
                // The progress shows only once the SDK has returned a token, just before the
                // server request.
                listener.showLoginProgress();
                JSONObject body = new JSONObject();
                try {
                    body.put("channel", channel.name()).put("token", token);
                } catch (JSONException ignored) {
                }
                BaseServerHelper.getInstance().sendRequest("/account/login/thirdparty", body, task -> {
                    JSONObject ent = task.response.success ? task.response.data.optJSONObject("ent") : null;
                    if (ent == null) {
                        // A failed request and a success without "ent" both end the sign-in with
                        // -1 and the server's message.
                        callback.onLoginFinished(false, -1, task.response.errorMessage());
                        return;
                    }
                    Account.current().setLogin(ent.optLong("id"), ent.optString("token"));
                    // Success is reported once the profile refresh answers, always as true
                    // whatever that refresh returned, with its error message passed on.
                    Account.current().refresh((success, errorMessage) -> callback.onLoginFinished(true, 0, errorMessage));
                });
            }

            @Override
            public void onFailed(boolean cancelled, String error) {
                // A cancel gets the localized cancelled text in place of the SDK's error.
                callback.onLoginFinished(false, cancelled ? -2 : -1,
                        cancelled ? activity.getString(R.string.login_cancelled) : error);
            }
        });
    }
}
