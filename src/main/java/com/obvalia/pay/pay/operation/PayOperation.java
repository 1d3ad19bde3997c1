package com.obvalia.pay.pay.operation;

import android.app.Activity;

import cn.htjyb.ui.widget.XCProgressHUD;

import com.obvalia.fishpay.FishPay;
import com.obvalia.fishpay.PayResult;
import com.obvalia.fishpay.PayResultCallback;

/**
 * Asks the pay service whether a pay sheet (an order) is paid, with the progress HUD up meanwhile;
 * the answer goes to the callback ({@link CheckSheetCallback}).
 */
public class PayOperation {

    /** A sheet's status: paid or not; or why it could not be asked; or a channel's own result. */
    public interface OnCheckSheetStatus {
        void onCheckSheetStatus(boolean success, String errorTips);

        void onCheckSheetFailed(String errorTips);

        void onCheckSheetResult(String result);
    }

    public static void checkSheetStatus(Activity activity, int type, String sheetId, int method,
                                        OnCheckSheetStatus callback) {
        XCProgressHUD.show(activity);
        CheckSheetCallback result = new CheckSheetCallback();
        result.activity = activity;
        result.sheetStatusCallback = callback;
        FishPay.checkSheet(sheetId, result);
    }

    public static void checkSheetStatus(Activity activity, int type, long sheetId, int method,
                                        OnCheckSheetStatus callback) {
        checkSheetStatus(activity, type, String.valueOf(sheetId), method, callback);
    }

    /**
     * Forwards a payment outcome to the optional sheet-status callback.
     * Failure passes the message through unchanged; success reports true with an empty message.
     */
    static final class CheckSheetCallback implements PayResultCallback {
        Activity activity;
        PayOperation.OnCheckSheetStatus sheetStatusCallback;

        @Override // com.obvalia.fishpay.PayResultCallback
        public void onPayFailed(int code, String message) {
            // The progress HUD is dismissed before the null check, so it closes on both outcomes even
            // when no listener is set.
            XCProgressHUD.dismiss(this.activity);
            PayOperation.OnCheckSheetStatus onCheckSheetStatus = this.sheetStatusCallback;
            if (onCheckSheetStatus != null) {
                onCheckSheetStatus.onCheckSheetFailed(message);
            }
        }

        @Override // com.obvalia.fishpay.PayResultCallback
        public void onPaySuccess(PayResult payResult) {
            XCProgressHUD.dismiss(this.activity);
            PayOperation.OnCheckSheetStatus onCheckSheetStatus = this.sheetStatusCallback;
            if (onCheckSheetStatus != null) {
                onCheckSheetStatus.onCheckSheetStatus(true, "");
            }
        }
    }
}
