package com.obvalia.talk.profile.status;

/**
 * Whether a teacher can be called now.
 */
public enum OnlineStatus {
    kOnline, kOffline
}
