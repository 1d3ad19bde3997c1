/*
 * Copies the launch intent's extras into a StudyPlanActivity's autowired fields when ARouter
 * injection runs. The fields filled are the serialized teacher profile, the id and the source.
 */
package cn.obvalia.talk.module.studyplan.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.profile.profile.ServicerProfile

class `StudyPlanActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be a StudyPlanActivity; the cast throws otherwise.
        val substitute = target as StudyPlanActivity
        substitute.servicerProfile =
            target.intent.getSerializableExtra("servicerProfile") as ServicerProfile?
        substitute.id = target.intent.getLongExtra("id", substitute.id)
        substitute.source = target.intent.getIntExtra("source", substitute.source)
    }
}
