package com.obvalia.talk.baseservice.badge;

import com.obvalia.utils.EventMessage;

import de.greenrobot.event.EventBus;

/**
 * The badges that the user gained and has not seen yet.
 */
public class BadgeService {
    private static final BadgeService sInstance = new BadgeService();
    private int newBadges;
    private Badge newBadge;

    private BadgeService() {
        EventBus.getDefault().register(this);
    }

    public enum Event {
        kGainNewBadge
    }

    public static BadgeService instance() {
        return sInstance;
    }

    public boolean hasNewBadge() {
        return newBadges > 0;
    }

    /** A badge was gained: it waits to be shown and the screens hear of it. */
    public void gainBadge() {
        newBadges++;
        EventBus.getDefault().post(new EventMessage(Event.kGainNewBadge));
    }

    /** The new badges were shown. */
    public void clearNewBadges() {
        newBadges = 0;
    }

    /** A "badge gained" push (BadgeMessageHandler) is a gained badge. */
    public void onEventMainThread(EventMessage event) {
        if (event.getType() == cn.ipalfish.im.event.EventType.kBadgeGainMessage
                && event.getData() instanceof cn.ipalfish.im.chat.PushMessage) {
            org.json.JSONObject content = ((cn.ipalfish.im.chat.PushMessage) event.getData()).getContent();
            newBadge = new Badge().parse(content == null ? new org.json.JSONObject() : content);
            gainBadge();
        }
    }

    /** The last badge gained, or null. */
    public Badge getNewBadge() {
        return newBadge;
    }
}
