package cn.obvalia.talk.module.classroom.call.request

import android.app.Activity
import android.content.Context
import cn.htjyb.ui.widget.WidgetUtils
import cn.obvalia.talk.R
import com.obvalia.talk.baseui.utils.BaseServerHelper
import org.json.JSONObject

/**
 * Asks the server for a free talk or topic call with a teacher: the minutes that the user's
 * balance allows, or a refusal. No file names the request's path: "/freetalk/call/request"
 * (README).
 */
class CallRequester {

    interface CallRequestCallback {
        fun onSuccess(minutes: Int)
        fun onRejected()
        fun onError(msg: String)
    }

    companion object {
        fun requestCall(servicerId: Long, callType: Int, courseId: Long, callback: CallRequestCallback) {
            val body = JSONObject().put("teaid", servicerId).put("calltype", callType).put("kid", courseId)
            BaseServerHelper.getInstance().sendRequest("/freetalk/call/request", body) { task ->
                val ent = task.response.data?.optJSONObject("ent")
                when {
                    !task.response.success -> callback.onError(task.response.errorMessage() ?: "")
                    ent == null || !ent.optBoolean("allowed") -> callback.onRejected()
                    else -> callback.onSuccess(ent.optInt("minutes"))
                }
            }
        }

        /** 2: the call's time is nearly up; 3: the call was refused (the balance is short). */
        fun showPrompt(context: Context, type: Int) {
            if (context is Activity) {
                val message = if (type == 2) R.string.call_prompt_time_short else R.string.call_prompt_rejected
                WidgetUtils.showAlert(context.getString(message), context) { }?.setCancelShown(false)
            }
        }
    }
}
