/*
 * Registers the coupon-gain listener singleton for coupon-gain events on the shared event center
 * when module init begins, and unregisters that same listener when init ends.
 */
package com.obvalia.pay;

import android.app.Application;

import cn.ipalfish.im.event.EventCenter;
import cn.ipalfish.im.event.EventType;

import com.obvalia.pay.coupon.listener.CouponGainListener;
import com.obvalia.talk.baseui.base.ModuleApplication;

public class PayAppApplicationImpl implements ModuleApplication {
    @Override
    public void onInitBefore(Application app) {
        EventCenter.instance().register(EventType.kCouponGainMessage, CouponGainListener.getInstance());
    }

    @Override
    public void onInitAfter(Application app) {
        EventCenter.instance().unregister(EventType.kCouponGainMessage, CouponGainListener.getInstance());
    }
}
