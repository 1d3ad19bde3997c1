package cn.obvalia.talk.module.homepage.teacher.viewmodel

import com.obvalia.talk.baseui.utils.BaseServerHelper
import org.json.JSONObject

/**
 * The teacher's application to teach official courses: its state, the teacher's notice (a route
 * to open) and the service chat contact of an official teacher. No file names their API paths, so
 * the server stand-in answers them at "/teacherapi/official/apply/status/get" ("status", the
 * index of [ApplyStatus], "tips", "extra", "lastsubmit" in seconds, "school"),
 * "/teacherapi/official/notice/get" ("tips") and "/teacherapi/official/service/get" ("uid").
 */
class OfficialApplyManager {
    enum class ApplyStatus {
        Idle, Decline, DataUnComplete, Approved, Padding, ToScheduleInterview, ToInterview,
        ToExamination, ToAddToList, PaddingAfterInterView, UploadCertificate
    }

    interface ApplyStatusListener {
        fun onStatus(status: ApplyStatus, tips: String, extra: String, lastSubmitTs: Long, school: String?)
        fun onFailed()
    }

    interface TeacherListener {
        fun onSuccess(tips: String)
        fun onFailed(reservedInfo: String)
    }

    interface ServiceListener {
        fun onServiceUser(userId: Long)
    }

    companion object {
        private fun query(path: String, answer: (JSONObject?, String?) -> Unit) {
            BaseServerHelper.getInstance().sendRequest(path, JSONObject()) { task ->
                answer(if (task.response.success) task.response.data.optJSONObject("ent") else null, task.response.errorMessage())
            }
        }

        fun checkApplyStatus(listener: ApplyStatusListener) {
            query("/teacherapi/official/apply/status/get") { ent, _ ->
                val status = ApplyStatus.values().getOrNull(ent?.optInt("status", -1) ?: -1)
                if (ent == null || status == null) {
                    listener.onFailed()
                } else {
                    listener.onStatus(status, ent.optString("tips"), ent.optString("extra"), ent.optLong("lastsubmit"), ent.optString("school"))
                }
            }
        }

        fun checkTeacherNotice(listener: TeacherListener) {
            query("/teacherapi/official/notice/get") { ent, error ->
                if (ent == null) {
                    listener.onFailed(error ?: "")
                } else {
                    listener.onSuccess(ent.optString("tips"))
                }
            }
        }

        /** The contact's user id; none (0) when the query fails. */
        fun checkServiceButton(listener: ServiceListener) {
            query("/teacherapi/official/service/get") { ent, _ ->
                listener.onServiceUser(ent?.optLong("uid") ?: 0)
            }
        }
    }
}
