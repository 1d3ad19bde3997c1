/*
 * Handles the reply to the lesson basecheck request. On success with an "ent" object it builds a
 * classroom web page address and opens it through the ARouter webview route; any other final
 * outcome shows a toast. A failure whose code is not -2 re-sends the same request to each host in
 * BaseServerHelper's host list in turn, passing this same instance as the callback, so reTry and
 * baseUrlChooseHost carry state across attempts. Each final outcome writes status and details into
 * the shared params and reports event 9152.
 */
package cn.obvalia.talk_parent.home.widget

import android.app.Activity
import android.text.TextUtils
import cn.htjyb.ui.widget.LoadingDialog
import cn.obvalia.talk.common.ApiClient
import cn.obvalia.talk.module.classroom.classroom.model.ClassroomEntry
import cn.obvalia.talk.module.classroom.classroom.api.ClassroomApi
import cn.obvalia.talk.utils.tracker.Tracker
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.analytics.Analytics
import com.obvalia.analytics.DefaultCallback
import com.obvalia.network.NetworkManager
import com.obvalia.network.Request
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.utils.Logger
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONObject

/**
 * params is the analytics map started by TobeClassView.joinClass and shared by all attempts;
 * startTime is taken before the first request; lessonIdKey is passed unchanged to every retry.
 */
internal class BasecheckTaskCallback(val params: DefaultCallback,
                                     val startTime: Long,
                                     val activity: Activity,
                                     val entry: ClassroomEntry,
                                     val lessonIdKey: String) : Request.ResponseCallback {

    /**
     * Index into the host list of the next host to try; it also counts the retries already sent.
     */
    private var reTry = 0
    /**
     * Host base used by the latest retry; it stays null while only the first request, made with a
     * relative path, has run.
     */
    private var baseUrlChooseHost: String?=null

    override fun onTaskFinish(task: Request) {
        // Measured from startTime, so elapsed covers every earlier failed attempt; each call
        // overwrites it.
        params.put("elapsed", System.currentTimeMillis() - startTime)
        if (task.result.success) {
            LoadingDialog.dismiss(activity)
            val entJson: JSONObject? = task.result.data.optJSONObject("ent")
            if (entJson != null) {
                // Set only when the success came from a retry host; making it the global base URL
                // sends later requests to the host that answered.
                if (!TextUtils.isEmpty(baseUrlChooseHost)) {
                    NetworkManager.instance().setBaseUrl(baseUrlChooseHost)
                }
                // lessonid comes from the entry, while roomid and kid come from the response;
                // optLong yields 0 for a missing key.
                val h5url = ("https://www.classroom.example/classroom/rtc/parent/checkify.html?lessonid="
                        + entry.lessonId + "&roomid=" + entJson.optLong("roomid")
                        + "&kid=" + entJson.optLong("kid")
                        + "&checkifytype=parent&rendavel_orientation=h&rendavel_fullscreen=1&" +
                        "disable_back_icon=1")

                Logger.log("=========roomUrl = $h5url")
                ARouter.getInstance().build("/talk/web/webview")
                        .withString("url", h5url).navigation()
                with(params) {
                    put("ent", entJson)
                    put("status", 200)
                }
                Analytics.onEvent("lesson_type_query_suc", params)
                Analytics.report(9152, params)

            } else {
                Analytics.onEvent("lesson_type_query_fail", params)
                Analytics.log("NewClassRoom", "response data invalid !!!")
                ToastUtil.show("server error")
                with(params) {
                    put("error", "response data invalid")
                    put("status", 0)
                }
                Analytics.report(9152, params)
            }
        } else if(task.result.errorCode == -2){
            LoadingDialog.dismiss(activity)
            params.put("msg", task.result.errorMessage())
            Analytics.onEvent("lesson_type_query_fail", params)
            ToastUtil.show(task.result.errorMessage())
            with(params) {
                put("error", task.result.errorMessage())
                put("status", 0)
            }
            Analytics.report(9152, params)
        }else {
            // Example with three hosts: the failures send retries with reTry 0, 1 and 2, and the
            // fourth failure sees 3 >= 3 and gives up, so at most four requests go out. With an
            // empty list the first failure gives up.
            if (reTry >= BaseServerHelper.instance().hostList.size) {
                LoadingDialog.dismiss(activity)
                if (entry.shouldFinishActivity()) {
                    activity.finish()
                }
                Analytics.onEvent("lesson_type_query_fail", params)
                Analytics.log("NewClassRoom", "request fail with all domains")
                ToastUtil.show(task.result.errorMessage())

                // A separate map is used so the tracker does not get the analytics fields in
                // params.
                val trackerParams = DefaultCallback()
                trackerParams.put("reason", "lesson_type_query_fail")
                trackerParams.put("msg", task.result.errorMessage())
                Tracker.instance().track(trackerParams)
                with(params) {
                    put("error", "request fail with all domains")
                    put("status", 0)
                }
                Analytics.report(9152, params)
                return
            }
            // The stored value lets a later success adopt this host as the base URL.
            baseUrlChooseHost = ApiClient.buildUrl("", BaseServerHelper.instance().hostList[reTry])
            ClassroomApi.checkLesson(entry.lessonId, baseUrlChooseHost!! + "/ugc/curriculum/multiroom/lesson/basecheck",lessonIdKey ,this)
            // Incremented after sending, so the next failure moves on to the following host.
            reTry++
        }
    }
}
