package com.obvalia.account;

import com.obvalia.utils.ContextUtil;

/**
 * Makes the account that the app signs in with.
 */
public class AccountFactory {

    public static Account create(DefaultAccountConfig config) {
        return new Account(ContextUtil.getContext());
    }
}
