package com.obvalia.talk.profile.account;

/**
 * Where the check of a teacher's title stands (0 verifying, 1 passed, 2 failed).
 */
public enum VerifyStatus {
    kVerifying, kVerifyPassed, kVerifyFailed;

    public static VerifyStatus fromValue(int value) {
        return value >= 0 && value < values().length ? values()[value] : kVerifying;
    }
}
