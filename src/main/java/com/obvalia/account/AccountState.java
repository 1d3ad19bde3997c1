package com.obvalia.account;

/**
 * EventBus message types of the account.
 */
public enum AccountState {
    kLoggedOut
}
