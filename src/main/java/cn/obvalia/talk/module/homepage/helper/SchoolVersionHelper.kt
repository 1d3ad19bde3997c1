package cn.obvalia.talk.module.homepage.helper

import com.obvalia.talk.baseui.utils.BaseServerHelper
import org.json.JSONObject

/**
 * The teacher school's latest version for official or other teachers, which marks its entry
 * new. No file names its API path, so the server stand-in answers it at
 * "/teacherapi/school/version/get" ("official" asked, "version" answered).
 */
class SchoolVersionHelper {
    interface Listener {
        fun onSuccess(version: String)
        fun onFailed(tips: String?)
    }

    companion object {
        fun check(isOfficial: Boolean, listener: Listener) {
            BaseServerHelper.getInstance().sendRequest("/teacherapi/school/version/get", JSONObject().put("official", isOfficial)) { task ->
                val ent = if (task.response.success) task.response.data.optJSONObject("ent") else null
                if (ent != null) {
                    listener.onSuccess(ent.optString("version"))
                } else {
                    listener.onFailed(task.response.errorMessage())
                }
            }
        }
    }
}
