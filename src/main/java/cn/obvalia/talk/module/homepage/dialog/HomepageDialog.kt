package cn.obvalia.talk.module.homepage.dialog

import android.app.Activity
import cn.htjyb.ui.widget.WidgetUtils

/**
 * The booking notice on the teacher's home (a student's avatar and a text with its highlight):
 * one at a time; a new notice while one shows replaces its text.
 */
class HomepageDialog private constructor(private val activity: Activity) {
    private var alert: WidgetUtils? = null
    private var text: CharSequence = ""

    fun setContent(avatar: String?, content: CharSequence) {
        text = content
        alert?.let {
            it.dismiss()
            show()
        }
    }

    fun show() {
        current = this
        alert = WidgetUtils.showAlert(text, activity) { current = null }?.setCancelShown(false)
    }

    companion object {
        private var current: HomepageDialog? = null

        fun getCurrent(): HomepageDialog? = current

        fun create(activity: Activity): HomepageDialog? =
                if (activity.isFinishing) null else HomepageDialog(activity)
    }
}
