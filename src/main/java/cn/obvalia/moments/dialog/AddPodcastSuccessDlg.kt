package cn.obvalia.moments.dialog

import android.app.Activity
import cn.htjyb.ui.widget.WidgetUtils
import cn.obvalia.moments.R
import cn.obvalia.moments.model.Podcast

/**
 * Tells the kid that the moment (or video) is published.
 */
class AddPodcastSuccessDlg {
    companion object {
        fun show(activity: Activity, podcast: Podcast?) {
            podcast ?: return
            WidgetUtils.showAlert(activity.getString(R.string.moments_add_success), activity) { }
        }
    }
}
