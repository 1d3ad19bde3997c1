package com.tencent.mm.opensdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat SDK's sign-in (no WeChat here): an auth request answers as cancelled,
 * unless a test has set the next code with {@link #setNextCode}; a share request is not sent
 * unless a test has set {@link #setNextSent}.
 */
public class WXAPIFactory {

    /** The auth answer: a code, or cancelled. */
    public interface AuthListener {
        void onAuth(String code);

        void onCancel();
    }

    public static class IWXAPI {
        public void sendAuth(String scope, String state, AuthListener listener) {
            String code = nextCode;
            nextCode = null;
            if (code == null) {
                listener.onCancel();
            } else {
                listener.onAuth(code);
            }
        }

        /** A share or pay request: no WeChat here to take it, unless a test has set {@link #setNextSent}. */
        public boolean sendReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
            boolean sent = nextSent;
            nextSent = false;
            return sent;
        }
    }

    private static String nextCode;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI();
    }

    public static void setNextCode(String code) {
        nextCode = code;
    }

    private static boolean nextSent;

    /** The next share request is taken as sent (a test's own call). */
    public static void setNextSent(boolean sent) {
        nextSent = sent;
    }
}
