package com.obvalia.pay.coupon.manager;

import com.obvalia.utils.EventMessage;

import de.greenrobot.event.EventBus;

/**
 * The user's new coupons: a refresh that finds some tells the screens (kGainNewCoupon).
 */
public class CouponManager {
    private static final CouponManager sInstance = new CouponManager();
    private int newCoupons;

    public enum EventType {
        kGainNewCoupon
    }

    public static CouponManager instance() {
        return sInstance;
    }

    /** No coupon query is named by the app's files: the count stays as it is. */
    public void refresh() {
        if (newCoupons > 0) {
            EventBus.getDefault().post(new EventMessage(EventType.kGainNewCoupon));
        }
    }
}
