/*
 * Handles the response of the lesson base check started by checkLessonAndEnter, retrying through
 * the host list of BaseServerHelper. The same instance is passed as the callback of every retry,
 * so retryIndex and baseUrl persist between attempts. On success with an ent object it opens a
 * classroom web page built from the returned ids through ARouter. Every final outcome dismisses
 * the loading dialog and adds a status to params before reporting it.
 */
package cn.obvalia.talk_parent.home.widget

import android.app.Activity
import android.text.TextUtils

import cn.htjyb.ui.widget.LoadingDialog
import cn.obvalia.talk.common.ApiClient
import cn.obvalia.talk.module.classroom.classroom.api.ClassroomApi
import cn.obvalia.talk.module.classroom.classroom.model.ClassroomLesson
import cn.obvalia.talk.utils.report.ClassroomReporter

import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.network.NetworkManager
import com.obvalia.network.Request
import com.obvalia.network.Request.ResponseCallback
import com.obvalia.stat.Analytics
import com.obvalia.stat.DefaultCallback
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.utils.Logger
import com.obvalia.utils.toast.ToastUtil

class BaseCheckCallback(private val params: DefaultCallback, private val startTime: Long, private val activity: Activity, private val lesson: ClassroomLesson, private val key:String) :
    ResponseCallback {
    /**
     * Index of the next host to try. With two hosts, the first failure retries host 0 and the next
     * retries host 1. A third failure finds 2 >= 2 and gives up, so at most three requests go out;
     * with no hosts the first failure gives up.
     */
    private var retryIndex = 0
    /**
     * Stays null until a retry, so a first-try success leaves the base host as it was.
     */
    private var baseUrl: String? = null

    override fun onTaskFinish(task: Request) {
        // Overwritten on each response and measured from the caller's start time, so the final
        // value includes every retry.
        params.put(
            "elapsed",
            System.currentTimeMillis() - startTime
        )
        if (task.result.success) {
            LoadingDialog.dismiss(activity)
            val ent = task.result.data.optJSONObject("ent")
            if (ent != null) {
                // After a retry succeeds, its host becomes the base host for later requests.
                if (!TextUtils.isEmpty(baseUrl)) {
                    NetworkManager.getInstance().setBaseHost(baseUrl)
                }

                // optLong yields 0 for a missing roomid or kid, so the page still opens with
                // zeros.
                var roomUrl ="https://www.app.example/classroom/rtc/parent/checkify.html" +
                        "?lessonid=" + this.lesson.lessonId +
                        "&roomid=" + ent.optLong("roomid") +
                        "&kid=" + ent.optLong("kid") +
                        "&checkifytype=parent" +
                        "&rendavel_orientation=h" +
                        "&rendavel_fullscreen=1" +
                        "&disable_back_icon=1"
                Logger.log("=========roomUrl = $roomUrl")

                ARouter.getInstance().build("/talk/web/webview").withString("url", roomUrl).navigation()

                params.put("ent", ent)
                params.put("status", 200)
                Analytics.onEvent("lesson_type_query_suc", params)
                Analytics.report(9152, params)
            } else {
                Analytics.onEvent("lesson_type_query_fail", params)
                Analytics.log("NewClassRoom", "response data invalid !!!")
                ToastUtil.show("server error")
                params.put("error", "response data invalid")
                params.put("status", 0)
                Analytics.report(9152, params)
            }
        } else if (task.result.errorCode === -2) {
            LoadingDialog.dismiss(activity)
            params.put("msg", task.result.errorMsg())
            Analytics.onEvent("lesson_type_query_fail", params)
            ToastUtil.show(task.result.errorMsg())
            params.put("error", task.result.errorMsg())
            params.put("status", 0)
            Analytics.report(9152, params)
        } else if (retryIndex >= BaseServerHelper.instance().hostList.size) {
            LoadingDialog.dismiss(activity)
            if (this.lesson.isFinishOnFail) {
                activity.finish()
            }
            Analytics.onEvent("lesson_type_query_fail", params)
            Analytics.log("NewClassRoom", "request fail with all domains")
            ToastUtil.show(task.result.errorMsg())
            val dcBd = DefaultCallback()
            dcBd.put("reason", "lesson_type_query_fail")
            dcBd.put("msg", task.result.errorMsg())
            ClassroomReporter.getInstance().report(dcBd)
            params.put("error", "request fail with all domains")
            params.put("status", 0)
            Analytics.report(9152, params)
        } else {
            // retry the check on the next server host
            baseUrl = ApiClient.buildUrl("", BaseServerHelper.instance().hostList[retryIndex])
            // The full URL from the chosen host replaces the first request's relative path; the
            // key and this callback carry over.
            ClassroomApi.checkLesson(this.lesson.lessonId, "${this.baseUrl!!}/ugc/curriculum/multiroom/lesson/basecheck",  this.key, this)
            ++retryIndex
        }
    }
}
