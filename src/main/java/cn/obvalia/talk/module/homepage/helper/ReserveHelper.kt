package cn.obvalia.talk.module.homepage.helper

import com.obvalia.talk.baseui.utils.BaseServerHelper
import org.json.JSONObject

/**
 * Whether the teacher has new bookings to look at (the tip on the bookings entry). No file names
 * its API path, so the server stand-in answers it at "/kidapi/appointment/tea/reserve/new/get"
 * ("hasnew"); a failed query is none.
 */
class ReserveHelper {
    companion object {
        fun check(callback: (hasReserve: Boolean) -> Unit) {
            BaseServerHelper.getInstance().sendRequest("/kidapi/appointment/tea/reserve/new/get", JSONObject()) { task ->
                callback(task.response.success && task.response.data.optJSONObject("ent")?.optBoolean("hasnew") == true)
            }
        }
    }
}
