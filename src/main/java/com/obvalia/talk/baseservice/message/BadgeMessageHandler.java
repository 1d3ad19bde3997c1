package com.obvalia.talk.baseservice.message;

import cn.ipalfish.im.chat.PushMessage;
import cn.ipalfish.im.event.EventCenter;
import cn.ipalfish.im.event.EventType;

import com.obvalia.utils.EventMessage;

import de.greenrobot.event.EventBus;

/**
 * Passes a "badge gained" push on to the screens, as an EventBus message carrying the push.
 */
public class BadgeMessageHandler implements EventCenter.EventListener {
    private static final BadgeMessageHandler sInstance = new BadgeMessageHandler();

    public static BadgeMessageHandler instance() {
        return sInstance;
    }

    @Override
    public void onEventReceived(int id, PushMessage message) {
        EventBus.getDefault().post(new EventMessage(EventType.kBadgeGainMessage, message));
    }
}
