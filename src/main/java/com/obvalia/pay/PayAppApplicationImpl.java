package com.obvalia.pay;

import android.app.Application;

import cn.ipalfish.base.event.EventCenter;
import cn.ipalfish.base.event.EventType;

import com.obvalia.pay.coupon.listener.CouponGainListener;
import com.obvalia.talk.baseui.base.ModuleApplication;

/**
 * Registers and unregisters the same singleton listener for coupon-gain events. The unregister
 * call must pass that identical instance.
 */
public class PayAppApplicationImpl implements ModuleApplication {
    @Override
    public void registerCouponListener(Application app) {
        EventCenter.getInstance().registerListener(EventType.kCouponGainMessage, CouponGainListener.getInstance());
    }

    @Override
    public void unregisterCouponListener(Application app) {
        EventCenter.getInstance().unregisterListener(EventType.kCouponGainMessage, CouponGainListener.getInstance());
    }
}
