package cn.obvalia.talk.module.settings.account

import cn.obvalia.talk.common.AppContext

/**
 * Hands the signed-in user's id (0 when no one is signed in) to the screens that ask for it.
 */
class AccountUidProvider {

    interface UidCallback {
        fun onUid(uid: Long)
    }

    fun fetchUid(callback: UidCallback) {
        callback.onUid(AppContext.account().userId)
    }

    companion object {
        val instance = AccountUidProvider()
    }
}
