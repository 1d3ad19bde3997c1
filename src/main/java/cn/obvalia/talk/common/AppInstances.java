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
     * The current call. The call session engine (RTC) does not run in this build, so no call is
     * ever current.
     */
    public static class CallManager {
        private static final CallManager sInstance = new CallManager();
        private Object currentCall;

        public Object getCurrentCall() {
            return currentCall;
        }

        public void endCall(Object call) {
            if (call == currentCall) {
                currentCall = null;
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
