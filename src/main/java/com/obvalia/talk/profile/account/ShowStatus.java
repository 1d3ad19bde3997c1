package com.obvalia.talk.profile.account;

/**
 * Whether the teacher's pronunciation test entry shows (the profile's "showstatus": 0 do not show).
 */
public enum ShowStatus {
    DoNotShow, Show;

    public static ShowStatus fromValue(int value) {
        return value == 0 ? DoNotShow : Show;
    }
}
