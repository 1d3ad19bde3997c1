package com.obvalia.talk.baseservice.badge

import org.json.JSONObject

/**
 * Hands the new star and badge messages of the call sessions to the screens that listen.
 */
class BadgeManager private constructor() {
    private val listeners = LinkedHashSet<OnNewMessageListener>()

    interface OnNewMessageListener {
        /** Stars were added in a call session ([isConnected]: the session is still on). */
        fun onCallSessionAddStar(isConnected: Boolean, data: JSONObject)
    }

    fun register(listener: OnNewMessageListener) {
        listeners.add(listener)
    }

    fun unregister(listener: OnNewMessageListener) {
        listeners.remove(listener)
    }

    companion object {
        private val sInstance = BadgeManager()

        @JvmStatic
        fun instance() = sInstance
    }
}
