package com.obvalia.pay.standin;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the pay channels (WeChat Pay, Alipay), which can't run here: a payment returns at
 * once and every order stays unpaid, unless a test marks it paid.
 */
public class PayChannels {
    private static final Set<String> sPaid = ConcurrentHashMap.newKeySet();

    /** The channel returns; the caller then asks for the order's status. */
    public static void pay(String orderId, int price, Runnable returned) {
        returned.run();
    }

    public static boolean isPaid(String orderId) {
        return orderId != null && sPaid.contains(orderId);
    }

    /** For tests only. */
    public static void markPaid(String orderId) {
        sPaid.add(orderId);
    }
}
