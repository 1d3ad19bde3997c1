package cn.obvalia.talk.common;

import cn.obvalia.talk.utils.config.OnlineConfig;

/**
 * The app's shared managers, reached from any screen.
 */
public class AppInstances {

    public static OnlineConfig getOnlineConfig() {
        return OnlineConfig.getInstance();
    }

    public static CallManager getCallManager() {
        return CallManager.sInstance;
    }

    /**
     * The current call (a {@link cn.obvalia.talk.module.classroom.call.session.CallSession}): one at
     * a time, made when a call starts and dropped when it ends.
     */
    public static class CallManager {
        private static final CallManager sInstance = new CallManager();
        private cn.obvalia.talk.module.classroom.call.session.CallSession currentCall;

        public Object getCurrentCall() {
            return currentCall;
        }

        public cn.obvalia.talk.module.classroom.call.session.CallSession getCurrentSession() {
            return currentCall;
        }

        /**
         * Starts a call with the teacher unless one is going on; the call events are heard from
         * here on (CallEventHandler).
         */
        public void createSession(com.obvalia.talk.profile.profile.ServicerProfile servicer,
                                  cn.obvalia.talk.module.course.model.Course course,
                                  cn.obvalia.talk.module.topic.model.Topic topic, int callType,
                                  boolean received, int minutes) {
            if (currentCall == null) {
                com.rendavel.freetalk.CallEventHandler.getInstance().register();
                currentCall = cn.obvalia.talk.module.classroom.call.session.CallSession.start(
                        servicer, course, topic, callType, received, minutes);
            }
        }

        /** Hangs up the call, if it is the current one. */
        public void endCall(Object call) {
            if (call != null && call == currentCall) {
                currentCall.hangUp();
                currentCall = null;
                // No current call now: its service binding is let go.
                de.greenrobot.event.EventBus.getDefault().post(new com.obvalia.utils.EventMessage(
                        com.xcjk.baselogic.constants.CallEventType.kSessionUpdate, call));
            }
        }
    }

    /** The signed-in account. */
    public static com.obvalia.account.Account getAccount() {
        return AppContext.account();
    }

    private static cn.obvalia.talk.module.trade.order.model.OrderListModel sOrderManager;

    /** The user's current official-course orders; refresh() loads them again after a payment. */
    public static cn.obvalia.talk.module.trade.order.model.OrderListModel getOrderManager() {
        if (sOrderManager == null) {
            sOrderManager = new cn.obvalia.talk.module.trade.order.model.OrderListModel();
            sOrderManager.setQueryType(1);
        }
        return sOrderManager;
    }
}
