package cn.htjyb.util;

import java.util.Calendar;

/**
 * Ages and times of people's dates.
 */
public class TimeUtil {

    /** Full years from the birthday (ms) to today; 0 for no birthday. */
    public static int getAge(long birthdayMillis) {
        if (birthdayMillis <= 0) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthdayMillis);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }
}
