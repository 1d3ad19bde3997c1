package com.obvalia.talk.baseservice.badge;

import com.obvalia.utils.EventMessage;

import de.greenrobot.event.EventBus;

/**
 * The badges that the user gained and has not seen yet.
 */
public class BadgeService {
    private static final BadgeService sInstance = new BadgeService();
    private int newBadges;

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
}
