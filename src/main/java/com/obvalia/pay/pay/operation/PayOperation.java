package com.obvalia.pay.pay.operation;

import android.app.Activity;

import cn.htjyb.ui.widget.XCProgressHUD;

import com.obvalia.fishpay.FishPay;

/**
 * Asks the pay service whether a pay sheet (an order) is paid, with the progress HUD up meanwhile;
 * the answer goes to the callback ({@link PayOperation$2}).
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
        PayOperation$2 result = new PayOperation$2();
        result.activity = activity;
        result.sheetStatusCallback = callback;
        FishPay.checkSheet(sheetId, result);
    }

    public static void checkSheetStatus(Activity activity, int type, long sheetId, int method,
                                        OnCheckSheetStatus callback) {
        checkSheetStatus(activity, type, String.valueOf(sheetId), method, callback);
    }
}
