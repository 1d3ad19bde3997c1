/*
 * Enters the classroom of one lesson once the server confirms it is the next one. setParam must
 * run first: it stores the lesson id and course type that startService checks. startService only
 * sends the request and returns at once. The classroom opens later in the callback, and only when
 * the answer's lesson matches the stored id.
 */
package cn.obvalia.talk.module.classroom.service

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.talk.baseui.service.ClassRoomService
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONObject

/**
 * Enters the classroom of a lesson ("lessonId", "courseType"): the kid's next lesson, as the next
 * classroom's answer gives it (room, teacher, start, title, courseware), through the classroom
 * service's enterClassRoom.
 */
@Route(path = "/talk/service/classroom/builder")
class ClassRoomBuilderService : RendaVelProvider() {
    private var lessonId = 0L
    private var courseType = 0

    override fun setParam(param: Param) {
        lessonId = param.getLong("lessonId")
        courseType = param.getInt("courseType")
    }

    override fun startService(activity: Activity?): RouteResult {
        BaseServerHelper.getInstance().sendRequest("/kidapi/ugc/curriculm/record/lesson/next/classroom/info", JSONObject()) { task ->
            val lesson = task.response.data?.optJSONObject("ent")?.optJSONObject("classroominfos")
            // A failure is toasted but not returned on; without data the lesson check below then
            // stops it.
            if (!task.response.success) {
                ToastUtil.show(task.response.errorMessage())
            }
            // Another lesson is ignored, e.g. asking for 42 while the answer names 43 opens
            // nothing.
            if (lesson == null || lesson.optLong("lessonid") != lessonId) {
                return@sendRequest
            }
            (ARouter.getInstance().build("/talk/service/classroom").navigation() as ClassRoomService)
                .enterClassRoom(lesson.optLong("roomid"), lesson.optLong("teaid"), lessonId, 0, courseType.toLong(), lesson)
        }
        // Returned before the answer arrives, so true only means a non-zero lesson id was given.
        return RouteResult(lessonId != 0L)
    }
}
