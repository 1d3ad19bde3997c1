package cn.obvalia.talk.module.course.model

/** A time span in seconds; (0, 0) is no span. */
class TimeRange(var startTime: Long, var endTime: Long)
