/*
 * Confirming the dialog from checkLessonAndEnter calls JuniorAppHelper.openJuniorApp; cancelling
 * does nothing.
 */
package cn.obvalia.talk_parent.home.widget

import android.app.Activity

import cn.htjyb.ui.widget.WidgetUtils

import com.obvalia.talk.baseui.advertise.JuniorAppHelper

internal class DialogClickListener(private val activity: Activity) : WidgetUtils.DailogListener {

    override fun onClick(confirmed: Boolean) {
        if (confirmed) {
            JuniorAppHelper.openJuniorApp(activity)
        }
    }
}
