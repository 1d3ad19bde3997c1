/*
 * Picker entry that shows text and carries a numeric value; equals and hashCode use only text, so
 * two entries with the same label but different values compare equal.
 */
package cn.obvalia.talk.module.studyplan.model

import com.contrarywind.interfaces.IPickerViewData

class AppointmentString(val text: String, val value: Long) : IPickerViewData {

    override fun getPickerViewText(): String {
        return text
    }

    override fun equals(other: Any?): Boolean {
        return text == (other as? AppointmentString)?.text
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }
}
