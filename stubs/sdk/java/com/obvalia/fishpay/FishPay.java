package com.obvalia.fishpay;

import com.obvalia.pay.standin.PayChannels;

/**
 * Stand-in for the fishpay pay SDK's sheet check, which asks the pay service (outside this
 * machine): a sheet is paid only when a test marked it paid ({@link PayChannels}), else unpaid.
 */
public class FishPay {
    public static final int K_UNPAID = -1;

    public static void checkSheet(String sheetId, PayResultCallback callback) {
        if (PayChannels.isPaid(sheetId)) {
            callback.onPaySuccess(new PayResult(sheetId));
        } else {
            callback.onPayFailed(K_UNPAID, "unpaid");
        }
    }
}
