package cn.obvalia.talk.module.appointment.model

import org.json.JSONObject

/**
 * One reason the server offers for cancelling a lesson.
 */
class AppointmentReason(val id: Int, val text: String) {
    companion object {
        fun parse(json: JSONObject) = AppointmentReason(json.optInt("id"), json.optString("reason"))
    }
}
