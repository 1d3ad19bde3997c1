package com.obvalia.pay.pay.operation;

import android.app.Activity;

import cn.htjyb.ui.widget.XCProgressHUD;

import com.obvalia.fishpay.PayResult;
import com.obvalia.fishpay.PayResultCallback;

/**
 * Forwards a payment outcome to the optional sheet-status callback.
 */
final class PayOperation$2 implements PayResultCallback {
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
