package com.obvalia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app shows them.
 */
public class TimeFormatter {

    /** The day of a time in ms, its parts joined by the separator: "2026-12-14" for "-". */
    public static String formatDate(long millis, String separator) {
        return new SimpleDateFormat("yyyy" + separator + "MM" + separator + "dd", Locale.getDefault())
                .format(new Date(millis));
    }

    /** Whole minutes from {@code from} to {@code to} (ms); negative when {@code to} is earlier. */
    public static long minutesBetween(long from, long to) {
        return (to - from) / 60_000L;
    }

    /** Whole days between two times in ms, whichever is earlier. */
    public static int daysBetween(long from, long to) {
        return (int) (Math.abs(to - from) / 86_400_000L);
    }

    /** Whether two times in ms fall on the same day of the device's calendar. */
    public static boolean isSameDay(long first, long second) {
        return formatDate(first, "-").equals(formatDate(second, "-"));
    }

    /** The hour and minute of a time in ms: "09:30". */
    public static String formatTime(long millis) {
        return formatTime(millis, "HH:mm");
    }

    /** A time in ms in the given pattern ("HH:mm"). */
    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** The day of the week of a time in ms: 1 Sunday to 7 Saturday (Calendar's numbering). */
    public static int getDayOfWeek(long millis) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(java.util.Calendar.DAY_OF_WEEK);
    }

    /** The start (ms) of the day of a time in ms. */
    public static long getDayStart(long millis) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
