package com.obvalia.pay.coupon.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A coupon of the user: its id, amount and whether it can be used on this order. Merging adds
 * another coupon's amount to this one.
 */
public class Coupon implements Serializable {
    private long id;
    private int amount;
    private boolean selectable;

    public Coupon parse(JSONObject json) {
        id = json.optLong("id");
        amount = json.optInt("amount");
        selectable = json.optBoolean("selectable", true);
        return this;
    }

    public static Coupon copyOf(Coupon other) {
        Coupon coupon = new Coupon();
        coupon.id = other.id;
        coupon.selectable = other.selectable;
        return coupon;
    }

    public void merge(Coupon other) {
        amount += other.amount;
        coupons.add(other);
    }

    public boolean isSelectable() {
        return selectable;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("id", id).put("amount", amount).put("selectable", selectable);
    }

    private final java.util.ArrayList<Coupon> coupons = new java.util.ArrayList<>();

    public long getId() {
        return id;
    }

    /** The value in cents. */
    public int getAmount() {
        return amount;
    }

    /** True when other coupons were merged into this one; their ids are sent one by one. */
    public boolean isCombined() {
        return !coupons.isEmpty();
    }

    public java.util.List<Coupon> getCoupons() {
        return coupons;
    }
}
