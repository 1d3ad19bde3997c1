package com.rendavel.junior.operation

import android.app.Activity
import cn.obvalia.talk.module.course.model.CourseType
import com.obvalia.talk.baseui.utils.BaseServerHelper
import org.json.JSONObject

/**
 * Finds the kid's next lesson when it starts soon ("class is near"): the next classroom of the
 * record lessons ("/kidapi/ugc/curriculm/record/lesson/next/classroom/info", the home's own
 * request), when it starts within [NEAR_SECONDS] or has started.
 */
object ScheduleNearOperation {
    /** How near a lesson's start must be, in seconds. */
    const val NEAR_SECONDS = 10 * 60L

    fun checkScheduleNear(activity: Activity?,
                          onNear: (lessonId: Long, classId: Long, startTime: Long, courseType: CourseType, kid: Long) -> Unit) {
        BaseServerHelper.getInstance().sendRequest("/kidapi/ugc/curriculm/record/lesson/next/classroom/info", JSONObject()) { task ->
            val info = task.response.data?.optJSONObject("ent")?.optJSONObject("classroominfos")
            if (!task.response.success || info == null || activity == null || activity.isFinishing) {
                return@sendRequest
            }
            val startTime = info.optLong("stamp")
            if (startTime != 0L && startTime - System.currentTimeMillis() / 1000 <= NEAR_SECONDS) {
                onNear(info.optLong("lessonid"), info.optLong("classid"), startTime,
                    CourseType.fromValue(info.optInt("coursetype")), info.optLong("kid"))
            }
        }
    }
}
