/*
 * Turns pay requests from a web page into PayManager orders and reports the outcome to a
 * JsonUtils.PayListener. pay() creates the order, and each creation callback stores the returned
 * sheet in mPayOrderSheet. The PayHandler's order-id supplier and the WeChat return handler both
 * read that sheet later. The constructor registers on EventBus, so a WeChat pay return event on
 * the main thread starts a sheet status check, and its answer comes back through the
 * SheetStatusListener methods. Final outcomes pass through notifyPaySucc or notifyPayFail, which
 * call the listener and dismiss the loading dialog, and release() must be called to unregister
 * from EventBus.
 */
package cn.obvalia.talk.module.web;

import android.app.Activity;
import android.os.Handler;

import cn.htjyb.ui.widget.LoadingDialog;
import cn.htjyb.web.JsonUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.obvalia.pay.pay.manager.PayHandler;
import com.obvalia.pay.pay.manager.PayManager;
import com.obvalia.pay.pay.manager.WxPayResultHandler;
import com.obvalia.pay.pay.model.PayEvents;
import com.obvalia.pay.pay.model.PayResultModel;
import com.obvalia.utils.EventMessage;

import de.greenrobot.event.EventBus;

public class PayHelper implements JsonUtils.PayProvider, PayManager.ResultCallback, PayManager.SheetStatusListener  {
    PayHelper(Activity activity) {
        mActivity = activity;
        EventBus.getDefault().register(this);

        // The supplier is evaluated whenever the handler asks for it, so it returns the id of the
        // sheet stored last, not one fixed at construction.
        mHandler = new PayHandler((Activity)mActivity, null, () -> mPayOrderSheet.getOrderId(), this);
    }

    private PayResultModel mPayOrderSheet;
    private Activity mActivity;
    private Handler mHandler;
    private JsonUtils.PayListener mPayListener;

    @Override
    public void setPayListener(JsonUtils.PayListener listener) {
        mPayListener = listener;
    }

    @Override
    public void pay(int payType, int productType, int price, int productQuantity, String param) {
        if (null != mActivity) {
            // Type 1 goes through startPay with mHandler and type 2 through startPayWithType; any
            // other type starts nothing and calls no listener.
            if (payType == 1) {
                PayManager.startPay(mActivity, price, param, 0L, 0, productQuantity, mHandler, (sheet, success, errMsg) -> {
                    if (success) {
                        mPayOrderSheet = sheet;
                    } else {
                        if (null != mActivity) {
                            LoadingDialog.dismiss(mActivity);
                        }
                        if (null != mPayListener) {
                            mPayListener.onPayFailed(false, errMsg);
                        }
                    }
                }, this);
            } else if (payType == 2) {
                PayManager.startPayWithType(mActivity, payType, price, param, 0L, 0,
                        productQuantity, 0L,
                        (sheet, success, errMsg) -> {
                            if (success) {
                                mPayOrderSheet = sheet;
                            } else {
                                if (null != mActivity) {
                                    LoadingDialog.dismiss(mActivity);
                                }
                                if (null != mPayListener) {
                                    mPayListener.onPayFailed(false, errMsg);
                                }
                            }
                        }, this);
            }
        }
    }

    public void onEventMainThread(EventMessage event) {
        if (PayEvents.kWeiXinPayReturn == event.getType()) {
            BaseResp baseResp = (BaseResp) event.getData();
            WxPayResultHandler.Companion.handle(baseResp, () -> {
                // Success of the WeChat step alone is not reported; the order status is queried
                // for the stored sheet's id, and the answer arrives in onSheetStatusSuccess or
                // onSheetStatusFailed.
                PayManager.checkSheetStatus(mActivity, 1, mPayOrderSheet.getOrderId(), 2, this);
                return null;
            }, errorCode -> {
                notifyPayFail(true, errorCode);
                return null;
            });
        }
    }

    @Override
    public void onResult(PayResultModel sheet, boolean success, String errInfo) {
        if (success) {
            mPayOrderSheet = sheet;
        } else {
            notifyPayFail(false, errInfo);
        }
    }

    @Override
    public void onSheetStatusSuccess(boolean success, String errInfo) {
        // A status answer whose flag is false is still reported as a failure with retry=true.
        if (success) {
            notifyPaySucc();
        } else {
            notifyPayFail(true, errInfo);
        }
    }

    @Override
    public void onSheetStatusFailed(String errInfo) {
        LoadingDialog.dismiss(mActivity);
        notifyPayFail(true, errInfo);
    }

    private void notifyPaySucc()
    {
        if (null != mPayListener) {
            mPayListener.onPaySuccess();
        }
        LoadingDialog.dismiss(mActivity);
    }

    private void notifyPayFail(boolean retry, String errInfo) {
        if (null != mPayListener) {
            mPayListener.onPayFailed(retry, errInfo);
        }
        LoadingDialog.dismiss(mActivity);
    }

    public void release() {
        EventBus.getDefault().unregister(this);
    }
}
