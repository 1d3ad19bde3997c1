package com.obvalia.talk.baseservice.service

/**
 * Whether a course may be booked from the home: a course that the server named (a known id).
 */
object ServiceChecker {
    @JvmStatic
    fun check(courseId: Long) = courseId > 0
}
