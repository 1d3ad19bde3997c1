package com.obvalia.talk.profile.account;

/**
 * Where the teacher's sign-up audit stands (the profile's "auditstatus").
 */
public enum AuditStatus {
    kDataImperfect, kAuditing, kAuditThrough, kAuditDidNotCarried, kAuditFailed;

    /** 0 data incomplete, 1 auditing, 2 passed, 3 not carried out, 4 failed. */
    public static AuditStatus fromValue(int value) {
        return value >= 0 && value < values().length ? values()[value] : kAuditing;
    }
}
