package com.obvalia.account.verify;

/**
 * The answer to an SMS code request: whether it was sent, the server's session hints (option,
 * seconds until another may be asked, a tip), whether it repeats an earlier request, the error.
 */
public interface CodeRequestCallback {
    void onCodeRequestResult(boolean success, boolean option, long interval, String tips,
                             boolean isRepeatRequest, String errMsg);
}
