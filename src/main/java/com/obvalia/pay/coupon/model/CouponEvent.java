package com.obvalia.pay.coupon.model;

/**
 * Coupon events on EventBus: kEventSelectCoupon carries the coupon that the user picked.
 */
public enum CouponEvent {
    kEventSelectCoupon
}
