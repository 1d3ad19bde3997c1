package com.obvalia.talk.profile.account;

/**
 * The signed-in user's follow counts.
 */
public interface IAccountProfile {
    int getFollowerCount();

    int getFollowingStudentCount();

    int getFollowingTeacherCount();

    /** Hears that the profile was loaded again. */
    interface OnProfileUpdateListener {
        void onProfileUpdate();
    }
}
