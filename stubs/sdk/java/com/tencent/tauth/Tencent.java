package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Stand-in for the QQ sign-in SDK's entry (no QQ here): a sign-in answers as cancelled, unless a
 * test has set the next answer with {@link #setNextAnswer}.
 */
public class Tencent {

    public interface IUiListener {
        void onComplete(Object response);

        void onError(Object error);

        void onCancel();
    }

    private static JSONObject nextAnswer;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** The answer (openid, access_token) that the next sign-in gives; null: it is cancelled. */
    public static void setNextAnswer(JSONObject answer) {
        nextAnswer = answer;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        JSONObject answer = nextAnswer;
        nextAnswer = null;
        if (answer == null) {
            listener.onCancel();
        } else {
            listener.onComplete(answer);
        }
    }

    /** The SDK's own result (request 11101); the stand-in has none to take. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
