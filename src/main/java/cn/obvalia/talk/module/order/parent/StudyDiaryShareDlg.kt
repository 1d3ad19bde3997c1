package cn.obvalia.talk.module.order.parent

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.obvalia.talk.baseui.dialog.BaseDialog

/**
 * The study diary share dialog over the activity; the one on screen closes on back.
 */
class StudyDiaryShareDlg(context: Context, attrs: AttributeSet?) : BaseDialog(context, attrs) {

    override fun getDialogContainer(): View? = if (childCount > 0) getChildAt(0) else null

    override fun getViews() {
    }

    companion object {
        /** Closes the dialog shown over the activity; false when none is. */
        fun handleBackPressed(activity: Activity): Boolean {
            val decor = activity.window.decorView as ViewGroup
            for (i in decor.childCount - 1 downTo 0) {
                val child = decor.getChildAt(i)
                if (child is StudyDiaryShareDlg) {
                    child.dismiss()
                    return true
                }
            }
            return false
        }
    }
}
