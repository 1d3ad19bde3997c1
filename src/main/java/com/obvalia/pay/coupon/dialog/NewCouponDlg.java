package com.obvalia.pay.coupon.dialog;

import android.app.Activity;

import cn.htjyb.ui.widget.WidgetUtils;

/**
 * Tells the user of new coupons; the listener hears whether they want to see them.
 */
public class NewCouponDlg {

    public interface Listener {
        void onResult(boolean view);
    }

    public static void show(Activity activity, Listener listener) {
        WidgetUtils.showAlert(activity.getString(cn.obvalia.app.R.string.new_coupon_tips), activity, listener::onResult);
    }
}
