package com.obvalia.fishpay;

/**
 * Stand-in for the fishpay pay SDK's answer to a sheet check: paid, or why not.
 */
public interface PayResultCallback {
    void onPayFailed(int code, String message);

    void onPaySuccess(PayResult payResult);
}
