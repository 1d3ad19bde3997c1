/*
 * Copies intent extras into a StudyPlanEditActivity when ARouter injects it. Number and string
 * extras keep the field's current value when absent, the profile comes as a Serializable extra,
 * and the schedule is parsed from a string extra by a SerializationService that is looked up
 * through ARouter on every inject call.
 */
package cn.obvalia.talk.module.studyplan.ui

import android.util.Log

import cn.obvalia.talk.module.studyplan.model.RecommendationSchedule

import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.profile.profile.ServicerProfile

// Fills the @Autowired fields of StudyPlanEditActivity; ARouter finds this class by its name.
class `StudyPlanEditActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        target as StudyPlanEditActivity
        target.servicerProfile = target.intent.getSerializableExtra("servicerProfile") as ServicerProfile?
        target.id = target.intent.getLongExtra("id", target.id)
        val service = serializationService
        if (service != null) {
            // The anonymous TypeWrapper subclass carries the generic RecommendationSchedule type
            // to the parser. Without a service the field is left unchanged and only an error is
            // logged.
            target.recommendationSchedule = service.parseObject(target.intent.getStringExtra("recommendationSchedule"), object : TypeWrapper<RecommendationSchedule>() {}.getType())
        } else {
            Log.e("ARouter::", "You want automatic inject the field 'recommendationSchedule' in class 'StudyPlanEditActivity' , then you should implement 'SerializationService' to support object auto inject!")
        }
        target.source = target.intent.getIntExtra("source", target.source)
        target.installurl = target.intent.getStringExtra("installurl") ?: target.installurl
    }
}
