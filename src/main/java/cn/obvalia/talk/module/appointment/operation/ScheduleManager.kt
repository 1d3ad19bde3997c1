package cn.obvalia.talk.module.appointment.operation

import com.obvalia.talk.baseui.utils.BaseServerHelper
import org.json.JSONObject

/**
 * The signed-in teacher's open times, which students can book. No file names their API path, so
 * the server stand-in answers it at "/kidapi/appointment/tea/schedule/get" ("items": the stamps
 * in seconds).
 */
class ScheduleManager {
    interface Listener {
        fun onResult(empty: Boolean)
    }

    companion object {
        /** The listener hears whether the teacher has no open time; a failed query counts as none. */
        fun querySchedule(listener: Listener) {
            BaseServerHelper.getInstance().sendRequest("/kidapi/appointment/tea/schedule/get", JSONObject()) { task ->
                val items = if (task.response.success) task.response.data.optJSONObject("ent")?.optJSONArray("items") else null
                listener.onResult(items == null || items.length() == 0)
            }
        }
    }
}
