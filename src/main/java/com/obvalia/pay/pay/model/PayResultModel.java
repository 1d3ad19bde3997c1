package com.obvalia.pay.pay.model;

/**
 * The pay sheet (order) made for one payment.
 */
public class PayResultModel {
    private final String orderId;

    public PayResultModel(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
