/*
 * A single shared session whose user id is read from the app's account on each call, so it keeps
 * no state of its own.
 */
package com.obvalia.account;

import cn.obvalia.talk.common.AppContext;

/**
 * The signed-in session: the account's user id.
 */
public class AccountSession {
    private static final AccountSession sInstance = new AccountSession();

    public static AccountSession instance() {
        return sInstance;
    }

    public static AccountSession getInstance() {
        return sInstance;
    }

    public long getUserId() {
        return AppContext.account().getUserId();
    }
}
