package com.xcjk.baselogic.constants

/**
 * Booking events that ask the home to load the bookings again.
 */
enum class AppointmentEventType {
    kScheduleApplySuccess,
    kRefreshAppointment
}
