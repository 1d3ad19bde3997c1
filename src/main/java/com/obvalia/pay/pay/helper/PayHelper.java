package com.obvalia.pay.pay.helper;

import android.app.Activity;
import android.os.Handler;

import com.obvalia.pay.pay.model.PayResultModel;
import com.obvalia.pay.pay.operation.PayOperation;
import com.obvalia.pay.standin.PayChannels;

/**
 * Pays an order through a pay channel (1: through the channel's app, its result coming back to
 * the handler; 2: by the given method) and asks for the order's status afterwards.
 */
public class PayHelper {

    /** The order made for a payment, or why none was made. */
    public interface OnSheetLoaded {
        void onLoaded(PayResultModel sheet, boolean success, String errorTips);
    }

    /** The order's status: paid or not, or why it could not be asked. */
    public interface OnPayStatusListener {
        void onSheetStatusSuccess(boolean success, String errorTips);

        void onSheetStatusFailed(String errorTips);
    }

    public static void payWithHandler(Activity activity, int type, String orderId, long couponId, int balance,
                                      int price, Handler handler, OnSheetLoaded loaded, OnPayStatusListener listener) {
        loaded.onLoaded(new PayResultModel(orderId), true, null);
        PayChannels.pay(orderId, price, () -> handler.sendEmptyMessage(PayHandler.K_PAY_RESULT));
    }

    public static void payWithMethod(Activity activity, int method, int type, String orderId, long couponId,
                                     int balance, int price, long extra, OnSheetLoaded loaded,
                                     OnPayStatusListener listener) {
        loaded.onLoaded(new PayResultModel(orderId), true, null);
        PayChannels.pay(orderId, price, () -> queryPayStatus(activity, 1, orderId, method, listener));
    }

    /** Through the pay service's sheet check (PayOperation). */
    public static void queryPayStatus(Activity activity, int type, String orderId, int method, OnPayStatusListener listener) {
        PayOperation.checkSheetStatus(activity, type, orderId, method, new PayOperation.OnCheckSheetStatus() {
            @Override
            public void onCheckSheetStatus(boolean success, String errorTips) {
                listener.onSheetStatusSuccess(success, errorTips);
            }

            @Override
            public void onCheckSheetFailed(String errorTips) {
                listener.onSheetStatusFailed(errorTips);
            }

            @Override
            public void onCheckSheetResult(String result) {
                listener.onSheetStatusFailed(result);
            }
        });
    }
}
