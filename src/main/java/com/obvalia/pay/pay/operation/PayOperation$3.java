package com.obvalia.pay.pay.operation;

import android.app.Activity;

import cn.htjyb.ui.widget.XCProgressHUD;

import com.obvalia.fishpay.PayResult;
import com.obvalia.fishpay.PayResultCallback;

/**
 * Failure passes the message through unchanged; success reports true with an empty message.
 */
final class PayOperation$3 implements PayResultCallback {
    Activity activity;
    PayOperation.OnCheckSheetStatus sheetStatusCallback;

    @Override // com.obvalia.fishpay.PayResultCallback
    public void onPayFailed(int code, String message) {
        // Dismissing first keeps the HUD from staying up when sheetStatusCallback is null.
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
