package cn.obvalia.talk.module.homepage.model

import com.obvalia.network.Request
import com.obvalia.talk.baseui.utils.BaseServerHelper
import org.json.JSONObject

/**
 * Hands the weekly study diary share state to the one screen that registered for it.
 */
object StudyDiaryShareNotifier {

    interface Listener {
        fun onStudyDiaryWeeklyShare(buttonText: String, hasStar: Boolean, weekStar: Int,
                                    startTime: String?, endTime: String?)

        fun onStudyDiaryWeeklyShareFailed(error: String?)
    }

    var listener: Listener? = null
        private set

    /** Drops the listener if it is the one registered, so a destroyed screen is not kept. */
    @JvmStatic
    fun unregister(listener: Listener) {
        if (this.listener === listener) {
            this.listener = null
        }
    }

    /** Keeps the listener and asks the server whether the week's study diary waits to be shared. */
    @JvmStatic
    fun register(listener: Listener) {
        this.listener = listener
        BaseServerHelper.getInstance().sendRequest("/kidapi/studydiary/weekly/share/get", JSONObject(),
                Request.ResponseCallback { task ->
            if (StudyDiaryShareNotifier.listener !== listener) {
                return@ResponseCallback
            }
            if (!task.response.success) {
                listener.onStudyDiaryWeeklyShareFailed(task.response.errorMessage())
                return@ResponseCallback
            }
            val ent = task.response.data.optJSONObject("ent") ?: JSONObject()
            listener.onStudyDiaryWeeklyShare(ent.optString("buttontext"), ent.optBoolean("hasstar"),
                    ent.optInt("weekstar"), ent.optString("starttime"), ent.optString("endtime"))
        })
    }
}
