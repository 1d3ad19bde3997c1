package com.xcjk.baselogic.utils.viewmonitor

import com.obvalia.utils.Logger

/**
 * Watches the pages' use: counts the scrolls of each page, by its key.
 */
class MonitorManager private constructor() {
    private val scrolls = HashMap<String, Int>()

    fun onPageScroll(pageKey: String) {
        scrolls[pageKey] = (scrolls[pageKey] ?: 0) + 1
    }

    companion object {
        private val sInstance = MonitorManager()

        @JvmStatic
        fun instance() = sInstance

        /** A page's key: its class name. */
        @JvmStatic
        fun pageKey(page: Any): String = page.javaClass.name
    }
}
