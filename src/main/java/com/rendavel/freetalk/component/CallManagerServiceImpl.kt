package com.rendavel.freetalk.component

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.freetalk.CallNewActivity
import com.rendavel.freetalk.interfaces.Session
import com.rendavel.freetalk.model.SessionStatus
import com.rendavel.freetalk.session.CallManagerImpl
import com.xcjk.baselogic.constants.CallEventType
import com.obvalia.talk.baseservice.service.CallManagerService
import com.obvalia.utils.Event

@Route(path = "/freetalk/service/call/manager", name = "CallManager")
class CallManagerServiceImpl : CallManagerService {
    override fun init(context: Context?) {

    }

    override fun Q(session: Any): Boolean {
        if (session is Session) {
            // Only a Session whose n() is kSendingCall or kWaitingCallAnswer counts. Any other
            // status, and any object that is not a Session, gives false.
            return SessionStatus.kSendingCall == session.n()
                    || SessionStatus.kWaitingCallAnswer == session.n()
        }

        return false

    }

    override fun l(): Any? {
        return CallManagerImpl.l().i()
    }

    override fun O() {
        if (CallManagerImpl.l().i() != null) {
            // e() is called only when CallManagerImpl.l().i() is non-null. When it is null, this
            // method does nothing.
            CallManagerImpl.l().e(CallManagerImpl.l().i())
        }
    }

    override fun T(event: Event): Boolean {
        return CallEventType.kSessionUpdate == event.b()
    }

    override fun F(activity: Activity?) {
        // A null activity is ignored and nothing is opened.
        activity?.let {
            CallNewActivity.W4(it)
        }
    }


}
