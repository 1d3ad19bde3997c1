package com.obvalia.talk.baseui.base.popuplist

/**
 * A popup tells the queue that it is done; true lets the next popup show at once.
 */
interface PopupCompletion {
    fun complete(showNext: Boolean)
}
