package cn.obvalia.talk.module.homepage.helper

/**
 * When the teacher's bookings open today (seconds). No file names its API path, so the load
 * fails and the entry keeps the last time it had.
 */
object ReserveOpenTimeHelper {
    interface Listener {
        fun onSuccess(time: Long)
        fun onFailed(message: String)
    }

    @JvmStatic
    fun load(listener: Listener) {
        listener.onFailed("")
    }
}
