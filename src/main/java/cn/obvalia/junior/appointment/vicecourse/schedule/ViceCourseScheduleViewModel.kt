/*
 * Requests the held lessons page by page and fetches one lesson's detail to open its recorded
 * classroom. loadHoldList sends the current offset. On success it writes the server's next offset,
 * more flag and total into the shared LiveData fields before it publishes the parsed lessons, so
 * the next call continues where the last one stopped. loadLessonDetail hands the reply to a nested
 * callback, which looks up the classroom service through ARouter and enters the classroom with ids
 * taken from the reply.
 */
package cn.obvalia.junior.appointment.vicecourse.schedule

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import cn.obvalia.junior.appointment.model.ViceCourseLesson
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.network.Request
import com.obvalia.talk.baseui.service.ClassRoomService
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import org.json.JSONObject

/**
 * 已排课课程列表viewModel
 */
class ViceCourseScheduleViewModel : RendaVelViewModel() {
     /**
      * Paging cursor sent with each hold-list request and replaced by the value the server
      * returns. While it has no value, the request omits the key, since org.json's put removes a
      * name mapped to null.
      */
     val offset = MutableLiveData<Int>()
     val more = MutableLiveData<Boolean>()
     val total = MutableLiveData<Int>()

    /**
     * 接口 /kidapi/ugc/curriculm/record/lesson/hold/list 请求已排课程列表
     */
    fun loadHoldList(): MutableLiveData<List<ViceCourseLesson>> {
        // Each call gets a fresh LiveData, so an observer sees only this request's result. It
        // stays empty until the callback fires.
        val state = MutableLiveData<List<ViceCourseLesson>>()
        val json = JSONObject()
        json.put("offset", offset.value)
        BaseServerHelper.getInstance().sendRequest(
                "/kidapi/ugc/curriculm/record/lesson/hold/list",
                json,
                object : Request.ResponseCallback {
                    override fun onTaskFinish(request: Request) {
                        if (request.response.success) {
                            // The three paging fields are set before state, so an observer of
                            // state already reads the updated offset, more and total.
                            offset.value = request.response.data.optJSONObject("ent").optInt("offset")
                            more.value = request.response.data.optJSONObject("ent").optBoolean("more")
                            total.value = request.response.data.optJSONObject("ent").optInt("total")
                            state.value = ViceCourseLesson.parseList(request.response.data)
                        } else {
                            // A failed request publishes null, so observers must treat null as
                            // failure and not as an empty page.
                            state.value = null
                        }
                    }
                }

        )
        return state
    }

    /**
     * 接口 /kidapi/ugc/curriculm/record/lesson/detail 请求课程详情
     * @param courseId 课程id
     * @param lessonId 班id
     * @param activity activity
     */
    fun loadLessonDetail(courseId: Long, lessonId: Long, activity: Activity): MutableLiveData<List<ViceCourseLesson>> {
        val state = MutableLiveData<List<ViceCourseLesson>>()
        val json = JSONObject()
        // Only the lesson id is sent. courseId travels in the callback and is passed to the
        // classroom on success.
        json.put("lessonid", lessonId)
        BaseServerHelper.getInstance().sendRequest(
                "/kidapi/ugc/curriculm/record/lesson/detail",
                json,
                ViceCourseDetailCallback(activity, courseId, lessonId)
        )
        return state
    }

    /**
     * 回调类
     */
    private class ViceCourseDetailCallback internal constructor(private val activity: Activity,
                                           private val courseId: Long,
                                           private val lessonId: Long) : Request.ResponseCallback {

        /**
         * Only success is handled. A failed request opens no classroom and reports nothing.
         */
        override fun onTaskFinish(request: Request) {
            if (request.response.success) {
                val json = request.response.data.optJSONObject("ent").optJSONObject("data")
                // The service is looked up by route path when the reply arrives. It receives
                // activity, courseId, the kid and rewid from ent.data, 0, lessonId and roomid, in
                // that argument order.
                val classRoomService = ARouter.getInstance().build("/talk/service/classroom").navigation() as ClassRoomService
                classRoomService.enterClassRoomRecord(activity,
                        courseId,
                        json.optLong("kid"),
                        json.optLong("rewid"),
                        0,
                        lessonId,
                        json.optLong("roomid"))
            }
        }

    }
}
