/*
 * Shows the requested top-up amount and starts a payment for it through PayHelper when the button
 * is pressed. When the payment sheet reports success, the screen returns RESULT_OK and closes.
 * Otherwise it shows a toast and stays open.
 */
package com.obvalia.pay.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.base.BaseActivity;

import com.obvalia.pay.pay.helper.PayHelper;
import com.obvalia.utils.TimeFormat;
import com.obvalia.utils.toast.ToastUtil;

/**
 * Tops the balance up by an amount (cents) through Alipay; a paid top-up returns RESULT_OK to the
 * screen that asked.
 */
public class RechargeActivity extends BaseActivity {
    private int amount;

    public static void open(Activity activity, int amount, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RechargeActivity.class).putExtra("amount", amount), requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected boolean initData() {
        amount = getIntent().getIntExtra("amount", 0);
        // A missing or non-positive amount makes initData report false.
        return amount > 0;
    }

    @Override
    protected void getViews() {
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tvAmount)).setText(getString(R.string.recharge_amount, TimeFormat.formatPrice(amount)));
    }

    @Override
    protected void registerListeners() {
        // The order id joins the user id and the current time in milliseconds, so each tap makes a
        // new id. The sheet-loading callback does nothing.
        findViewById(R.id.btnRecharge).setOnClickListener(v -> PayHelper.payWithMethod(this, 1, 0,
                "recharge_" + AppContext.account().getUserId() + "_" + System.currentTimeMillis(), 0L, 0, amount, 0L,
                (sheet, loaded, tips) -> {
                }, new PayHelper.OnPayStatusListener() {
                    @Override
                    public void onSheetStatusSuccess(boolean success, String errorTips) {
                        if (success) {
                            // The result is set before finish so that the calling screen receives
                            // RESULT_OK.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // An unpaid sheet leaves the screen open with a toast, and the button
                            // can be pressed again.
                            ToastUtil.show(R.string.recharge_unpaid);
                        }
                    }

                    @Override
                    public void onSheetStatusFailed(String errorTips) {
                        // A failed status check shows the payment helper's tips and keeps the
                        // screen open.
                        ToastUtil.show(errorTips);
                    }
                }));
    }
}
