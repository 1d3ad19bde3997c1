package cn.obvalia.talk.module.classroom.dialog

import android.app.Activity
import cn.obvalia.talk.R
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.share.ViewShare
import java.lang.ref.WeakReference

/**
 * The after-class dialog that shares the teacher; the last one made closes on back while it shows.
 */
class ShareTeacherAfterClassDialog(private val host: Activity, layoutId: Int) : RendaVelDialog(host, layoutId) {

    init {
        shown = WeakReference(this)
    }

    /** Hears the after-class share: a share sent, and the dialog closed with the share's result. */
    interface OnShareTeacherAfterClassDismissed {
        fun onDismissed(success: Boolean, imageUrl: String?)

        fun onShare(imageUrl: String)
    }

    companion object {
        /**
         * Shows the after-class picture; a tap on the share button shares it to WeChat Moments
         * (ShareTeacherAfterClassDialogShareHolder), whose answer closes the dialog
         * (ShareTeacherAfterClassDialogShareListener).
         */
        fun show(activity: Activity, imageUrl: String, dismissed: OnShareTeacherAfterClassDismissed?): ShareTeacherAfterClassDialog {
            val dialog = ShareTeacherAfterClassDialog(activity, R.layout.dlg_share_teacher_after_class)
            val share = ViewShare(activity)
            share.setShareCallback(ShareTeacherAfterClassDialogShareListener(dialog, dismissed, imageUrl))
            dialog.addViewHolder(ShareTeacherAfterClassDialogImageHolder(imageUrl, R.id.imvShareTeacherPicture))
                .addViewHolder(ShareTeacherAfterClassDialogShareHolder(imageUrl, activity, share, dismissed, R.id.llShareTeacherMoments))
                .show()
            return dialog
        }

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
