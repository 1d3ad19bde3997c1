package cn.obvalia.talk.module.homepage.helper

import com.obvalia.talk.baseui.utils.BaseServerHelper
import org.json.JSONObject

/**
 * When the teachers' bookings open today (seconds). No file names its API path, so the server
 * stand-in answers it at "/kidapi/appointment/tea/reserve/opentime/get" ("opentime").
 */
object ReserveOpenTimeHelper {
    interface Listener {
        fun onSuccess(time: Long)
        fun onFailed(message: String)
    }

    @JvmStatic
    fun load(listener: Listener) {
        BaseServerHelper.getInstance().sendRequest("/kidapi/appointment/tea/reserve/opentime/get", JSONObject()) { task ->
            val ent = if (task.response.success) task.response.data.optJSONObject("ent") else null
            if (ent != null) {
                listener.onSuccess(ent.optLong("opentime"))
            } else {
                listener.onFailed(task.response.errorMessage() ?: "")
            }
        }
    }
}
