package com.obvalia.pay.coupon.manager;

import com.obvalia.utils.EventMessage;

import de.greenrobot.event.EventBus;

/**
 * The user's new coupons: each "coupon gained" push counts one, and a refresh that finds some
 * tells the screens once (kGainNewCoupon).
 */
public class CouponManager {
    private static final CouponManager sInstance = new CouponManager();
    private int newCoupons;

    private CouponManager() {
        EventBus.getDefault().register(this);
    }

    public enum EventType {
        kGainNewCoupon
    }

    public static CouponManager instance() {
        return sInstance;
    }

    /** No coupon query is named by the app's files: the pushed coupons not told yet are told. */
    public void refresh() {
        if (newCoupons > 0) {
            newCoupons = 0;
            EventBus.getDefault().post(new EventMessage(EventType.kGainNewCoupon));
        }
    }

    /** A "coupon gained" push (CouponGainListener) is a new coupon. */
    public void onEventMainThread(EventMessage event) {
        if (event.getType() == cn.ipalfish.im.event.EventType.kCouponGainMessage) {
            newCoupons++;
            refresh();
        }
    }
}
