package com.obvalia.talk.profile.profile;

/**
 * A teacher's call status as the server gives it: offline (0), online (1) or busy in a call (2).
 */
public enum ServicerStatus {
    kOffline(0), kOnline(1), kBusy(2);

    private final int value;

    ServicerStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The status of a value; offline for one that none has. */
    public static ServicerStatus fromValue(int value) {
        for (ServicerStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return kOffline;
    }
}
