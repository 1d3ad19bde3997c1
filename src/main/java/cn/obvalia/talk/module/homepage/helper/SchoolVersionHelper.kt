package cn.obvalia.talk.module.homepage.helper

/**
 * The teacher school's latest version, which marks its entry new. No file names its API path,
 * so the check fails and the mark is left as it is.
 */
class SchoolVersionHelper {
    interface Listener {
        fun onSuccess(version: String)
        fun onFailed(tips: String?)
    }

    companion object {
        fun check(isOfficial: Boolean, listener: Listener) {
            listener.onFailed(null)
        }
    }
}
