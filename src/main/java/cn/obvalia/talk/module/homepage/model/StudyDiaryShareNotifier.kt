package cn.obvalia.talk.module.homepage.model

/**
 * Hands the weekly study diary share state to the one screen that registered for it.
 */
object StudyDiaryShareNotifier {

    interface Listener {
        fun onStudyDiaryWeeklyShare(buttonText: String, hasStar: Boolean, weekStar: Int,
                                    startTime: String?, endTime: String?)

        fun onStudyDiaryWeeklyShareFailed(error: String?)
    }

    var listener: Listener? = null
        private set

    @JvmStatic
    fun register(listener: Listener) {
        this.listener = listener
    }
}
