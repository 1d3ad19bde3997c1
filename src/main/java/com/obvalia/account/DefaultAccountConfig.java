package com.obvalia.account;

/**
 * The account settings of the app: the account is kept in the app's own preferences.
 */
public class DefaultAccountConfig {
}
