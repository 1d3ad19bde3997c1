package cn.obvalia.talk.module.appointment.api

import android.app.Activity
import cn.obvalia.talk.module.appointment.model.AppointmentReason
import com.obvalia.network.Request
import com.obvalia.talk.baseui.utils.BaseServerHelper
import org.json.JSONObject

/**
 * Requests of a booked lesson's cancellation. No file names their paths; these are the server
 * stand-in's.
 */
object AppointmentApi {

    interface ReasonCallback {
        fun onSuccess(prompt: String?, status: Int, data: ArrayList<AppointmentReason>)

        fun onFailure(message: String?)
    }

    /** The reasons to pick from, the server's prompt and the lesson's status for the lesson at [stamp] (s). */
    fun getReasons(stamp: Long, callback: ReasonCallback) {
        BaseServerHelper.getInstance().sendRequest("/kidapi/appointment/cancel/reason/list",
                JSONObject().put("stamp", stamp)) { task ->
            if (task.response.success) {
                val ent = task.response.data.optJSONObject("ent") ?: JSONObject()
                val list = ArrayList<AppointmentReason>()
                val items = ent.optJSONArray("items")
                for (i in 0 until (items?.length() ?: 0)) {
                    list.add(AppointmentReason.parse(items!!.getJSONObject(i)))
                }
                callback.onSuccess(ent.optString("prompt"), ent.optInt("status"), list)
            } else {
                callback.onFailure(task.response.errorMessage())
            }
        }
    }

    /** Cancels the lesson at [stamp] (s) with the picked reason ([reasonId], -1 none) and a comment. */
    fun cancelLesson(activity: Activity, stamp: Long, status: Int, comment: String, reasonId: Int,
                     callback: Request.ResponseCallback) {
        val json = JSONObject().put("stamp", stamp).put("status", status).put("comment", comment).put("reasonid", reasonId)
        BaseServerHelper.getInstance().sendRequest("/kidapi/appointment/cancel", json, callback)
    }
}
