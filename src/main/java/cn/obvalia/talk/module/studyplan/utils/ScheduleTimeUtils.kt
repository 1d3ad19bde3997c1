package cn.obvalia.talk.module.studyplan.utils

import java.util.Calendar

/**
 * Times of the fixed weekly bookings.
 */
object ScheduleTimeUtils {

    /**
     * The first day (ms, at its start) on or after the plan's start (startexecstamp, seconds)
     * that falls on the weekday (0 Sunday .. 6 Saturday): a booking on that weekday starts then.
     */
    @JvmStatic
    fun getStartTime(weekday: Int, startexecstamp: Long): Long {
        val day = Calendar.getInstance()
        day.timeInMillis = startexecstamp * 1000
        day.set(Calendar.HOUR_OF_DAY, 0)
        day.set(Calendar.MINUTE, 0)
        day.set(Calendar.SECOND, 0)
        day.set(Calendar.MILLISECOND, 0)
        while (day.get(Calendar.DAY_OF_WEEK) - 1 != weekday) {
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        return day.timeInMillis
    }

    /**
     * When a weekly slot (stamp, seconds) first comes on or after the plan's start
     * (startexecstamp, seconds): its weekday's start day and its time of day, in ms.
     */
    @JvmStatic
    fun getExecStamp(stamp: Long, startexecstamp: Long): Long {
        val slot = Calendar.getInstance()
        slot.timeInMillis = stamp * 1000
        val day = getStartTime(slot.get(Calendar.DAY_OF_WEEK) - 1, startexecstamp)
        return day + (slot.get(Calendar.HOUR_OF_DAY) * 3600L + slot.get(Calendar.MINUTE) * 60L + slot.get(Calendar.SECOND)) * 1000
    }
}
