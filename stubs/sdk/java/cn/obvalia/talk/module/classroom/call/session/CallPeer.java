package cn.obvalia.talk.module.classroom.call.session;

import android.os.Handler;
import android.os.Looper;

import cn.obvalia.talk.module.classroom.model.CallState;

/**
 * Stand-in for the far side of a call, which the RTC engine would carry and which does not run
 * here (README): the called teacher lets a sent call ring for a few seconds, then answers it.
 */
class CallPeer {
    /** How long the teacher lets a sent call ring before answering it. */
    private static final long K_ANSWER_DELAY_MILLIS = 6000;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /** The call that {@code session} sent rings at the teacher's, who answers it unless it ended. */
    static void ring(CallSession session) {
        sHandler.postDelayed(() -> {
            if (session.getState() == CallState.kWaitingCallAnswer) {
                session.setState(CallState.kConnecting);
                session.setState(CallState.kConnected);
            }
        }, K_ANSWER_DELAY_MILLIS);
    }
}
