package cn.obvalia.talk.module.homepage.helper

/**
 * The server's notice to the teacher at the home's start. No file names its API path, so there
 * is no notice: the listener hears an empty one.
 */
class DialogHelper {
    interface NoticeListener {
        fun onNotice(message: String?)
    }

    companion object {
        fun checkNotice(listener: NoticeListener) {
            listener.onNotice("")
        }
    }
}
