package com.rendavel.freetalk.component

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import cn.obvalia.talk.common.AppContext
import cn.obvalia.talk.module.classroom.call.CallNewActivity
import cn.obvalia.talk.module.classroom.call.session.CallSession
import cn.obvalia.talk.module.classroom.model.CallState
import com.xcjk.baselogic.constants.CallEventType
import com.obvalia.talk.baseservice.service.CallManagerService
import com.obvalia.utils.EventMessage

@Route(path = "/freetalk/service/call/manager", name = "CallManager")
class CallManagerServiceImpl : CallManagerService {
    override fun init(context: Context?) {

    }

    override fun Q(session: Any): Boolean {
        if (session is CallSession) {
            // Only a session whose state is kSendingCall or kWaitingCallAnswer counts. Any other
            // state, and any object that is not a session, gives false.
            return CallState.kSendingCall == session.state
                    || CallState.kWaitingCallAnswer == session.state
        }

        return false

    }

    override fun l(): Any? {
        return AppContext.callManager().currentSession
    }

    override fun O() {
        if (AppContext.callManager().currentSession != null) {
            // endCall is called only when there is a current session. When there is none, this
            // method does nothing.
            AppContext.callManager().endCall(AppContext.callManager().currentSession)
        }
    }

    override fun T(event: EventMessage): Boolean {
        return CallEventType.kSessionUpdate == event.type
    }

    override fun F(activity: Activity?) {
        // A null activity is ignored and nothing is opened.
        activity?.let {
            CallNewActivity.start(it)
        }
    }


}
