package cn.obvalia.talk.module.appointment.model

/**
 * Requests that the home's screen books a lesson (posted on the EventBus).
 */
enum class ScheduleType {
    /** Book a single class of the kid's course. */
    kScheduleSingleClass
}
