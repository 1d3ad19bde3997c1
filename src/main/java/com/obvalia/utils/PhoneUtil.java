package com.obvalia.utils;

import android.text.TextUtils;

/**
 * Phone number checks.
 */
public class PhoneUtil {

    /** A number is 5 to 15 digits, without spaces or signs (its country code goes apart). */
    public static boolean isValid(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("\\d{5,15}");
    }
}
