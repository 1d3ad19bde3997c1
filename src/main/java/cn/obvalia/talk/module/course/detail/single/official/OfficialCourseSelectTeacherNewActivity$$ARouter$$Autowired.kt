/*
 * Copies launch extras from the Intent into the select-teacher activity's fields when ARouter
 * injects it. The teacher is read as a Serializable, and the three Long extras fall back to the
 * field's current value when absent.
 */
package cn.obvalia.talk.module.course.detail.single.official

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.profile.profile.ServicerProfile as Teacher

class `OfficialCourseSelectTeacherNewActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if any other object is passed in.
        val substitute = target as OfficialCourseSelectTeacherNewActivity
        substitute.mCurrentTeacher = substitute.intent.getSerializableExtra("currentTeacher") as Teacher?
        substitute.mSelectTeacherSerialNumber = substitute.intent.getLongExtra("requestNumber", substitute.mSelectTeacherSerialNumber)
        substitute.courseId = substitute.intent.getLongExtra("courseId", substitute.courseId)
        substitute.mFrom = substitute.intent.getLongExtra("from", substitute.mFrom)
    }
}
