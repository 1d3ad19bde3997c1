package com.rendavel.junior.operation

import android.app.Activity
import com.obvalia.talk.baseui.utils.BaseServerHelper
import org.json.JSONObject

/**
 * Whether the kid should be asked to apply for the official free trial, and the page that applies
 * ("/teacherapi/audition/official/freetrial/check": no file names the path).
 */
object ConsumptionLevelOperation {
    interface OnCheckNeedApplyOfficialFreeTrial {
        fun needApplyOfficialTrial(need: Boolean, url: String?)
    }

    fun checkNeedApplyOfficialFreeTrial(activity: Activity?, listener: OnCheckNeedApplyOfficialFreeTrial) {
        BaseServerHelper.getInstance().sendRequest("/teacherapi/audition/official/freetrial/check", JSONObject()) { task ->
            val ent = task.response.data?.optJSONObject("ent")
            if (activity == null || activity.isFinishing) return@sendRequest
            listener.needApplyOfficialTrial(task.response.success && ent?.optBoolean("need") == true, ent?.optString("url"))
        }
    }
}
