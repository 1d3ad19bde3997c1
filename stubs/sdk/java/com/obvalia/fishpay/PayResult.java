package com.obvalia.fishpay;

/**
 * Stand-in for the fishpay pay SDK's result of a paid sheet (the SDK can't run here).
 */
public class PayResult {
    public PayResult(String sheetId) {
    }
}
