package com.xcjk.baselogic.mdeia

import org.json.JSONArray

/**
 * Watchers of a video's playing, by tag: the player tells the watcher of its tag the pauses and
 * drags of the watch (JSON arrays) when it closes.
 */
object VideoActionManager {
    private val observers = HashMap<String, Observer>()

    fun interface Observer {
        fun onVideoActions(pauseInfo: JSONArray, dragInfo: JSONArray)
    }

    fun registerObserver(tag: String, observer: Observer) {
        observers[tag] = observer
    }
}
