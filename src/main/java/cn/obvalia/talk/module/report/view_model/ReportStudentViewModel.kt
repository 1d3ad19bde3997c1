package cn.obvalia.talk.module.report.view_model

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import cn.obvalia.talk.module.report.view.ReportStudentHistoryActivity
import com.obvalia.callback.Teacher
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import org.json.JSONObject

/**
 * A teacher's report of a student for one lesson: the student's avatar and name, the count of
 * the words typed, and the report sent with the lesson ("/profile/member/report", the path of
 * the app's other reports of a user).
 */
class ReportStudentViewModel : RendaVelViewModel() {
    private val avatar = MutableLiveData<String?>()
    private val name = MutableLiveData<String?>()
    private val wordCount = MutableLiveData<Int?>()
    private var student: Teacher? = null
    private var lessonId = 0L

    fun observeAvatar(owner: LifecycleOwner, observer: Observer<String?>) = avatar.observe(owner, observer)

    fun observeName(owner: LifecycleOwner, observer: Observer<String?>) = name.observe(owner, observer)

    fun observeWordCount(owner: LifecycleOwner, observer: Observer<Int?>) = wordCount.observe(owner, observer)

    fun setStudent(student: Teacher, lessonId: Long) {
        this.student = student
        this.lessonId = lessonId
        avatar.value = student.getAvatarUrl()
        name.value = student.getDisplayName()
        wordCount.value = 0
    }

    fun setWordCount(count: Int) {
        wordCount.value = count
    }

    fun submit(reason: String, success: () -> Unit, failure: (String) -> Unit) {
        val body = JSONObject().put("uid", student?.id()).put("reason", reason).put("lessonid", lessonId)
        BaseServerHelper.getInstance().sendRequest("/profile/member/report", body) { task ->
            if (task.response.success) success() else failure(task.response.errorMessage())
        }
    }

    /** The title bar's "records": the reports about this student. */
    fun onRightTextClick(activity: Activity) {
        ReportStudentHistoryActivity.start(activity, student?.id() ?: 0)
    }
}
