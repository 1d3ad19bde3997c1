package com.obvalia.utils;

import java.util.Locale;

/**
 * Times as the screens show them.
 */
public class TimeFormat {

    /** A duration in seconds as minutes and seconds ("01:35"), with hours when it has any ("1:02:05"). */
    public static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int rest = seconds % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest)
                : String.format(Locale.US, "%02d:%02d", minutes, rest);
    }

    /** An amount in cents as yuan with two decimals: 12345 is "123.45". */
    public static String formatPrice(long cents) {
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    /** The characters of a text as a reason's length counts them: each letter, digit or sign once, spaces not. */
    public static int countChars(CharSequence text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                count++;
            }
        }
        return count;
    }

    /** Cents as an amount of yuan: 1250 gives 12.5. */
    public static double centsToAmount(long cents) {
        return cents / 100.0;
    }
}
