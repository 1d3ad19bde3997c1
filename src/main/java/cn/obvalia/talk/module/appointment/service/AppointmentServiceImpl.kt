package cn.obvalia.talk.module.appointment.service

import android.app.Application
import android.arch.lifecycle.ViewModelStoreOwner
import android.content.Context
import cn.obvalia.talk.common.AppContext
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseui.service.AppointmentService
import com.obvalia.talk.profile.profile.ServicerProfile

/**
 * The booking service that the teacher pickers call once a teacher is picked: the teacher becomes
 * the booking's teacher (AppContext.appointmentRequest) and the booking page of the teacher's
 * free times opens (the fixed bookings' edit page, "/talk/parent/studyplanedit"). No teacher, no
 * booking.
 */
@Route(path = "/learning/service/appointment")
class AppointmentServiceImpl : AppointmentService {
    override fun init(context: Context?) {
    }

    override fun openAppointment(application: Application, storeOwner: ViewModelStoreOwner, teacher: ServicerProfile?) {
        if (teacher == null) {
            return
        }
        AppContext.appointmentRequest.currentTeacher = teacher
        ARouter.getInstance().build("/talk/parent/studyplanedit")
                .withSerializable("servicerProfile", teacher)
                .navigation(storeOwner as? Context ?: application)
    }
}
