package com.obvalia.utils

/**
 * Spans of time between two stamps (ms).
 */
object TimeFormatter {

    /** Whole minutes from [from] to [to]; negative when [to] is earlier. */
    @JvmStatic
    fun minutesBetween(from: Long, to: Long): Long = (to - from) / 60_000L
}
