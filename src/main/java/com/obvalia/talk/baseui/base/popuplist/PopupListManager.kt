package com.obvalia.talk.baseui.base.popuplist

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.PriorityQueue

/**
 * The queue of the main screen's popups: one shows at a time, the lowest priority number first;
 * when a popup completes with true the next one shows, with false the queue waits for the next
 * process() (the screen's next resume).
 */
class PopupListManager private constructor() {

    companion object {
        @JvmStatic
        val instance = PopupListManager()
    }

    private class Entry(val priority: Int, val order: Long, val action: (Activity, PopupCompletion) -> Unit)

    private val queue = PriorityQueue<Entry>(compareBy<Entry>({ it.priority }, { it.order }))
    private var activity: WeakReference<Activity>? = null
    private var showing = false
    private var count = 0L

    fun attach(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    fun enqueue(priority: Int, action: (Activity, PopupCompletion) -> Unit) {
        queue.add(Entry(priority, count++, action))
        process()
    }

    fun process() {
        val host = activity?.get() ?: return
        if (showing || host.isFinishing) {
            return
        }
        val entry = queue.poll() ?: return
        showing = true
        entry.action(host, object : PopupCompletion {
            override fun complete(showNext: Boolean) {
                showing = false
                if (showNext) {
                    process()
                }
            }
        })
    }

    fun clear() {
        queue.clear()
        showing = false
        activity = null
    }
}
