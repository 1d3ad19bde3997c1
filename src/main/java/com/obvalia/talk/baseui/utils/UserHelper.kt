package com.obvalia.talk.baseui.utils

import cn.obvalia.talk.common.AppContext

/**
 * The signed-in user.
 */
class UserHelper {
    companion object {
        /** 0 when no one is signed in. */
        fun currentUserId(): Long = AppContext.account().userId
    }
}
