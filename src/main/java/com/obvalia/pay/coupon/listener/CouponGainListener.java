package com.obvalia.pay.coupon.listener;

import cn.ipalfish.im.chat.PushMessage;
import cn.ipalfish.im.event.EventCenter;
import cn.ipalfish.im.event.EventType;

import com.obvalia.utils.EventMessage;

import de.greenrobot.event.EventBus;

/**
 * Passes a "coupon gained" push on to the screens, as an EventBus message carrying the push.
 */
public class CouponGainListener implements EventCenter.EventListener {
    private static final CouponGainListener sInstance = new CouponGainListener();

    public static CouponGainListener getInstance() {
        return sInstance;
    }

    @Override
    public void onEventReceived(int id, PushMessage message) {
        EventBus.getDefault().post(new EventMessage(EventType.kCouponGainMessage, message));
    }
}
