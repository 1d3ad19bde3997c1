package cn.obvalia.talk.module.classroom.dialog

import android.app.Activity
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import java.lang.ref.WeakReference

/**
 * The after-class dialog that shares the teacher; the last one made closes on back while it shows.
 */
class ShareTeacherAfterClassDialog(private val host: Activity, layoutId: Int) : RendaVelDialog(host, layoutId) {

    init {
        shown = WeakReference(this)
    }

    companion object {
        private var shown: WeakReference<ShareTeacherAfterClassDialog>? = null

        /** Closes the dialog shown over the activity; false when none is. */
        fun handleBackPressed(activity: Activity): Boolean {
            val dialog = shown?.get()
            if (dialog != null && dialog.host === activity && dialog.isShowing()) {
                dialog.dismiss(true)
                return true
            }
            return false
        }

        /** Whether the dialog shows over the activity. */
        fun isShowing(activity: Activity): Boolean {
            val dialog = shown?.get()
            return dialog != null && dialog.host === activity && dialog.isShowing()
        }
    }
}
