package cn.obvalia.talk.module.homepage.helper

import com.obvalia.talk.baseui.utils.BaseServerHelper
import org.json.JSONObject

/**
 * The server's notice to the teacher at the home's start. No file names its API path, so the
 * server stand-in answers it at "/teacherapi/home/notice/get" ("message"); a failed query is no
 * notice.
 */
class DialogHelper {
    interface NoticeListener {
        fun onNotice(message: String?)
    }

    companion object {
        fun checkNotice(listener: NoticeListener) {
            BaseServerHelper.getInstance().sendRequest("/teacherapi/home/notice/get", JSONObject()) { task ->
                listener.onNotice(if (task.response.success) task.response.data.optJSONObject("ent")?.optString("message") else "")
            }
        }
    }
}
