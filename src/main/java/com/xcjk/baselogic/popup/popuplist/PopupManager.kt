package com.xcjk.baselogic.popup.popuplist

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.obvalia.talk.baseui.activity.ActivityStack
import com.obvalia.talk.baseui.base.BaseApp

/**
 * The queue of the home's pop-ups: one shows at a time, on the screen on top, the highest
 * priority first; each pop-up calls [OnDialogDismiss.onDismiss] when it closes, which shows the
 * next.
 */
class PopupManager private constructor() {
    fun interface OnDialogDismiss {
        fun onDismiss()
    }

    private class Popup(val priority: Int, val show: (Activity, OnDialogDismiss) -> Unit)

    private val queue = ArrayList<Popup>()
    private var showing = false
    private var waiting = false

    /** Queues a pop-up and shows the queue's first at once when none shows ([now] puts it first). */
    fun showPopup(now: Boolean, priority: Int, show: (Activity, OnDialogDismiss) -> Unit) {
        if (now) queue.add(0, Popup(Int.MAX_VALUE, show)) else add(Popup(priority, show))
        showNext()
    }

    /** Queues a pop-up by its priority. */
    fun addPopup(priority: Int, show: (Activity, OnDialogDismiss) -> Unit) {
        add(Popup(priority, show))
        showNext()
    }

    private fun add(popup: Popup) {
        val index = queue.indexOfFirst { it.priority < popup.priority }
        if (index < 0) queue.add(popup) else queue.add(index, popup)
    }

    private fun showNext() {
        val activity = ActivityStack.topActivity()
        if (showing || queue.isEmpty()) return
        if (activity == null) {
            waitForScreen()
            return
        }
        showing = true
        val popup = queue.removeAt(0)
        var dismissed = false
        popup.show(activity) {
            if (!dismissed) {
                dismissed = true
                showing = false
                showNext()
            }
        }
    }

    /** No screen is in front (one closed, the next not yet resumed): the queue shows on the next one. */
    private fun waitForScreen() {
        if (waiting) return
        waiting = true
        val app = BaseApp.instance()
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                app.unregisterActivityLifecycleCallbacks(this)
                waiting = false
                showNext()
            }

            override fun onActivityCreated(activity: Activity, state: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    companion object {
        private val sInstance = PopupManager()

        @JvmStatic
        fun instance() = sInstance
    }
}
