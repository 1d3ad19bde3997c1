package com.obvalia.account;

/**
 * Sign-in helpers: the answer of a sign-in.
 */
public class LoginHelper {

    public interface LoginCallback {
        void onLoginFinished(boolean success, int errCode, String errMsg);
    }
}
