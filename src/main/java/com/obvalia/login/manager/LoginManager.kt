package com.obvalia.login.manager

import com.obvalia.utils.AccountManager

/**
 * The sign-in module's entry: the app's configuration and the account service.
 */
class LoginManager {
    companion object {
        fun appConfig(): AccountManager = AccountManager.getInstance()

        fun accountService(): AccountService = AccountService
    }
}
