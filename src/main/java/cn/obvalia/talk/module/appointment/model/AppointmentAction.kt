package cn.obvalia.talk.module.appointment.model

/**
 * Events of the bookings.
 */
enum class AppointmentAction {
    kCancelAppointment
}
