package cn.obvalia.talk.module.course.schedule

import android.app.Activity
import android.arch.lifecycle.ViewModelStore
import android.arch.lifecycle.ViewModelStoreOwner
import cn.obvalia.talk.module.course.detail.single.official.OfficialCourseSelectTeacherActivity
import cn.obvalia.talk.module.course.model.Course
import cn.obvalia.talk.module.course.reserve.purchase.teacher.NoTeacherCourse
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseui.service.AppointmentService
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.talk.profile.profile.ServicerProfile
import org.json.JSONObject

/**
 * Books a single class of a bought course from the screen that hosts the course card: the booking
 * of the course's teacher through the appointment service ("/learning/service/appointment"); a
 * course without a teacher first goes to the teacher picker, whose pick opens the same booking.
 */
class ScheduleSingleClassImpl(private val activity: Activity) : ScheduleSingleClass, NoTeacherCourse.OnNoTeacherCourseListener {

    override fun schedule(course: Course) {
        // The teacher goes with his name and avatar, from his profile asked for by id ("/account/userinfo").
        // The service takes the support library's store owner, which an androidx screen is not:
        // the booking opens from the application.
        BaseServerHelper.getInstance().sendRequest("/account/userinfo", JSONObject().put("owner", course.servicer)) { task ->
            (ARouter.getInstance().build("/learning/service/appointment").navigation() as AppointmentService)
                .openAppointment(activity.application, ViewModelStoreOwner { ViewModelStore() },
                    ServicerProfile().parse(task.response.data?.optJSONObject("ent") ?: JSONObject().put("id", course.servicer)))
        }
    }

    override fun onNoTeacherCourse(course: Course) {
        OfficialCourseSelectTeacherActivity.start(activity, null, course.courseId, 1)
    }
}
