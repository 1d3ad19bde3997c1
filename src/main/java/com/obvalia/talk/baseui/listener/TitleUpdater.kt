package com.obvalia.talk.baseui.listener

/**
 * A screen whose title its pages fill in (values: the parts that the screen adds to its title).
 */
interface TitleUpdater {
    fun updateTitle(vararg values: Any?)
}
