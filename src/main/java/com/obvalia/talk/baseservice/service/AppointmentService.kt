package com.obvalia.talk.baseservice.service

import android.support.v4.app.FragmentActivity
import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.talk.profile.profile.ServicerProfile

/**
 * The appointment module's service (ARouter provider): lets the user pick one of several bound
 * curricula (the answer of "/kidapi/appointment/bind/coursetype/list") and hands back its course
 * types, kid, student and teacher.
 */
interface AppointmentService : IProvider {
    fun selectCurriculum(
        activity: FragmentActivity,
        curricula: String,
        onSelected: (stype: Int, ctype: Int, kid: Long, sid: Long, teacher: ServicerProfile) -> Unit
    )
}
