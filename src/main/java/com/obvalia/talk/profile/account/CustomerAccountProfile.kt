/*
 * A singleton over the app's account: id reads the account's user id, and refresh reloads the
 * account and, on success only, notifies the listeners registered here.
 */
package com.obvalia.talk.profile.account

import cn.obvalia.talk.common.AppContext

/**
 * The signed-in kid's profile: the account's profile, reloaded by [refresh], whose listeners hear
 * each reload that succeeds.
 */
class CustomerAccountProfile private constructor() {
    /**
     * Notified in registration order; adding a listener twice has no effect.
     */
    private val listeners = LinkedHashSet<IAccountProfile.OnProfileUpdateListener>()

    fun id(): Long = AppContext.account().userId

    fun refresh() {
        // The listeners are copied before the loop, so one may unregister during its callback; a
        // failed reload tells no one.
        AppContext.account().refresh { success, _ ->
            if (success) listeners.toList().forEach { it.onProfileUpdate() }
        }
    }

    fun registerListener(listener: IAccountProfile.OnProfileUpdateListener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: IAccountProfile.OnProfileUpdateListener) {
        listeners.remove(listener)
    }

    companion object {
        private val sInstance = CustomerAccountProfile()

        @JvmStatic
        fun instance() = sInstance
    }
}
