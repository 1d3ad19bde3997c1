/*
 * Nested picker data: each AppointmentTime holds a list of hours and each hour a list of minutes,
 * all pairing a label with a value.
 */
package cn.obvalia.talk.module.studyplan.model

import java.util.ArrayList

class AppointmentTime(val text: String, val value: Long,
                      val hourList: ArrayList<AppointmentHour>) {

    class AppointmentHour(val text: String, val value: Long,
                          val minuteList: ArrayList<AppointmentMinute>) {
        /**
         * Hours and minutes compare and hash by text alone, so list lookups ignore value;
         * AppointmentTime keeps identity equality.
         */
        override fun equals(other: Any?): Boolean {
            return text == (other as? AppointmentHour)?.text
        }

        override fun hashCode(): Int = text.hashCode()
    }

    class AppointmentMinute(val text: String, val value: Long) {
        override fun equals(other: Any?): Boolean {
            return text == (other as? AppointmentMinute)?.text
        }

        override fun hashCode(): Int = text.hashCode()
    }
}
