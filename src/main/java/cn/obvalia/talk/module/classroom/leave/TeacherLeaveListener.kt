/*
 * Picks the single screen to open after the teacher leaves the classroom, in priority order. A
 * trial report route opens if one is given. Otherwise, for a nonzero schedule id, either the given
 * rating URL opens or the rating service found through ARouter is shown. When neither case
 * applies, nothing opens, and routes open on ActivityStack.topActivity().
 */
package cn.obvalia.talk.module.classroom.leave

import android.text.TextUtils
import com.obvalia.talk.baseui.activity.ActivityStack
import com.obvalia.data.UMAnalyticsHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseui.base.BaseApp
import com.obvalia.course.base.CoursePurchase
import cn.obvalia.talk.module.course.model.CourseType
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.RatingHandleService
import org.json.JSONObject

/**
 * 处理老师离开教室后的各种弹出
 */
class TeacherLeaveListener(val purchase: CoursePurchase?,
                           val lessonId: Long,
                           val classType: Int) : ExitClassroomOperation.OnTeacherLeaveClassroom {
    override fun onTeacherLeaveClassroom(trialReportParam: String?, orderData: JSONObject, scheduleId: Long, ratingUrl: String?) {
        when {
            !TextUtils.isEmpty(trialReportParam) -> {
                UMAnalyticsHelper.onEvent(BaseApp.instance(), "Mini_Classroom", "老师离开教室弹出试听报告")
                RouterConstants.openRoute(ActivityStack.topActivity(), trialReportParam!!)
            }
            // This branch is reached only when trialReportParam is null or empty, so a trial
            // report always takes the place of rating.
            scheduleId != 0L -> {
                if (!TextUtils.isEmpty(ratingUrl)) {
                    RouterConstants.openRoute(ActivityStack.topActivity(), ratingUrl!!)
                } else {
                    UMAnalyticsHelper.onEvent(BaseApp.instance(), "Mini_Classroom", "课后评价弹出")

                    ARouter.getInstance().build("/rating/service/start").navigation().let {
                        // If the lookup returns null or another type, no rating is shown.
                        if (it is RatingHandleService) {
                            // The second argument tells whether a purchase exists. With a null
                            // purchase the course id is 0, the name is "", and the course type
                            // falls back from the purchase to its course and then to kOrdinary.
                            it.showRating(orderData, purchase != null,
                                    purchase?.course?.id ?: 0L,
                                    purchase?.courseType ?: purchase?.course?.courseType ?: CourseType.kOrdinary,
                                    purchase?.course?.name ?: "",
                                    lessonId, classType)
                        }
                    }
                }
            }

        }
    }
}
