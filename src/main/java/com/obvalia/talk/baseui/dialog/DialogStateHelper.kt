package com.obvalia.talk.baseui.dialog

import android.app.Activity

/**
 * Whether one of the app's dialogs is showing over an activity, as the checker set at start
 * tells.
 */
class DialogStateHelper {

    interface ShowingChecker {
        fun isShowing(activity: Activity): Boolean
    }

    companion object {
        private var checker: ShowingChecker? = null

        fun setShowingChecker(checker: ShowingChecker) {
            this.checker = checker
        }
    }
}
