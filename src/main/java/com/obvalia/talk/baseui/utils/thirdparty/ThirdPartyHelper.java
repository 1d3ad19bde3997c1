/*
 * Starts a QQ or WeChat sign-in for an activity and turns each SDK's callbacks into AuthListener
 * calls: onAuth gets the QQ access token or the WeChat code, and onFailed gets an error or a
 * cancel. The QQ listener is kept on the shared instance so that onActivityResult, which the
 * activity has to forward, can hand the QQ screen's result to it. WeChat reports only a code or a
 * cancel here, never an error.
 */
package com.obvalia.talk.baseui.utils.thirdparty;

import android.app.Activity;
import android.content.Intent;

import com.obvalia.social.ShareDefines;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

/**
 * The QQ and WeChat sign-in SDKs: asks one for a sign-in and hands on its token or code, or a
 * cancel; takes the QQ SDK's screen result (request 11101).
 */
public class ThirdPartyHelper {

    public interface AuthListener {
        void onAuth(String token);

        void onFailed(boolean cancelled, String error);
    }

    /**
     * A single instance, so qqListener is shared by every caller.
     */
    private static final ThirdPartyHelper sInstance = new ThirdPartyHelper();
    /**
     * Set only by a QQ auth and kept after the sign-in ends, so a forwarded result goes to the
     * last QQ request's listener; a new QQ auth replaces it.
     */
    private Tencent.IUiListener qqListener;

    public static ThirdPartyHelper getInstance() {
        return sInstance;
    }

    public void auth(Activity activity, ShareDefines.ShareChannel channel, AuthListener listener) {
        // Any channel other than kQQ goes to WeChat.
        if (channel == ShareDefines.ShareChannel.kQQ) {
            qqListener = new Tencent.IUiListener() {
                @Override
                public void onComplete(Object response) {
                    // The response is cast to JSONObject; a missing "access_token" key gives an
                    // empty token, not null.
                    listener.onAuth(((JSONObject) response).optString("access_token"));
                }

                @Override
                public void onError(Object error) {
                    // String.valueOf turns a null error into the text "null".
                    listener.onFailed(false, String.valueOf(error));
                }

                @Override
                public void onCancel() {
                    listener.onFailed(true, null);
                }
            };
            // The result comes back through the activity's onActivityResult, which is why the
            // listener is kept in a field.
            Tencent.createInstance("", activity).login(activity, "all", qqListener);
        } else {
            // The code is passed on as it is, and a cancel becomes onFailed(true, null).
            WXAPIFactory.createWXAPI(activity, "").sendAuth("snsapi_userinfo", "login", new WXAPIFactory.AuthListener() {
                @Override
                public void onAuth(String code) {
                    listener.onAuth(code);
                }

                @Override
                public void onCancel() {
                    listener.onFailed(true, null);
                }
            });
        }
    }

    /**
     * The activity calls this from its own onActivityResult; each result is passed on unfiltered,
     * together with the last QQ listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }
}
