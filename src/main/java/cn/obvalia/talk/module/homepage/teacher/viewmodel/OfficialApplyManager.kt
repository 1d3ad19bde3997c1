package cn.obvalia.talk.module.homepage.teacher.viewmodel

/**
 * The teacher's application to teach official courses: its state, the teacher's notice and the
 * service chat contact of an official teacher. No file names their API paths, so the state query
 * fails (the home shows its advertise slot), there is no notice and no contact.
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
        fun checkApplyStatus(listener: ApplyStatusListener) {
            listener.onFailed()
        }

        fun checkTeacherNotice(listener: TeacherListener) {
            listener.onSuccess("")
        }

        fun checkServiceButton(listener: ServiceListener) {
            listener.onServiceUser(0)
        }
    }
}
