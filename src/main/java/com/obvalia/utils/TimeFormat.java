package com.obvalia.utils;

import java.util.Locale;

/**
 * Texts of times and amounts.
 */
public class TimeFormat {

    /** An amount in cents as yuan with two decimals: 12345 is "123.45". */
    public static String formatPrice(long cents) {
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }
}
