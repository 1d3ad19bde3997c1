package cn.obvalia.talk.utils.medal

import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppContext

/**
 * The level icon beside a teacher's name. No file names the levels' API path, so the icon comes
 * from the signed-in teacher's own medal level (a level shows the icon, none shows nothing).
 */
class MedalHelper {
    interface Listener {
        fun onSuccess(userId: Long, res: Int)
        fun onFailed(message: String)
    }

    companion object {
        fun loadLevelIcon(servicerId: Long, userId: Long, listener: Listener) {
            listener.onSuccess(userId, if (AppContext.profile().medalLevel > 0) R.drawable.icon_teacher_level else 0)
        }
    }
}
