package cn.htjyb.util;

import android.content.Context;
import android.text.format.DateFormat;

/**
 * Dates as the app shows them.
 */
public class DateUtils {

    /** A lesson's time in ms as the device's date and time, e.g. "1/2/2026 10:00". */
    public static String formatStamp(Context context, long millis) {
        return DateFormat.getDateFormat(context).format(millis) + " " + DateFormat.getTimeFormat(context).format(millis);
    }
}
