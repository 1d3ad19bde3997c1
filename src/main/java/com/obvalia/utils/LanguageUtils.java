/*
 * True only when the default locale's language code is "zh", whatever its region.
 */
package com.obvalia.utils;

import java.util.Locale;

/**
 * The device's language.
 */
public class LanguageUtils {

    public static boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
