package com.obvalia.pay.pay.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;

/**
 * Hands a channel's pay result (message {@link #K_PAY_RESULT}, obj = paid) to the status check of
 * the current order, whose id the supplier gives.
 */
public class PayHandler extends Handler {
    public static final int K_PAY_RESULT = 1;
    private final Activity activity;
    private final Callable<String> orderId;
    private final PayHelper.OnPayStatusListener listener;

    public PayHandler(Activity activity, Object extra, Callable<String> orderId, PayHelper.OnPayStatusListener listener) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.orderId = orderId;
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == K_PAY_RESULT) {
            try {
                PayHelper.queryPayStatus(activity, 1, orderId.call(), 1, listener);
            } catch (Exception e) {
                listener.onSheetStatusFailed(e.getMessage());
            }
        }
    }
}
