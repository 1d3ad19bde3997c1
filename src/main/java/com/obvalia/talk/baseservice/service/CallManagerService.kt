package com.obvalia.talk.baseservice.service

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.utils.EventMessage

/**
 * ARouter provider ("/freetalk/service/call/manager") of the current one-to-one call:
 * CallManagerServiceImpl answers it.
 */
interface CallManagerService : IProvider {
    /** Whether the session is still calling: sent, or waiting for the teacher's answer. */
    fun Q(session: Any): Boolean

    /** The current session, or null. */
    fun l(): Any?

    /** Hangs up the current session, if there is one. */
    fun O()

    /** Whether the event is a session's update. */
    fun T(event: EventMessage): Boolean

    /** Opens the call screen of the current call. */
    fun F(activity: Activity?)
}
