package com.obvalia.talk.profile.status;

import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.talk.profile.profile.ServicerProfile;

/**
 * The signed-in teacher as others see them (id, name, avatar, introduction) while in the given
 * online state (which no screen of the build reads).
 */
public class OnlineServicer extends ServicerProfile {

    public OnlineServicer(ServerAccountProfile profile, OnlineStatus status) {
        parse(profile.toServicerJson());
    }
}
