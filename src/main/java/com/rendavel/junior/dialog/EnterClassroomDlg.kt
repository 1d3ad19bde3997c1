package com.rendavel.junior.dialog

import android.app.Activity
import cn.htjyb.ui.widget.WidgetUtils
import com.rendavel.junior.home.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Asks whether to enter the classroom of the lesson that starts at [startMillis].
 */
object EnterClassroomDlg {
    fun show(activity: Activity, startMillis: Long, onAnswer: (Boolean) -> Unit) {
        val time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(startMillis))
        WidgetUtils.showAlert(activity.getString(R.string.junior_home_class_near, time), activity) { onAnswer(it) }
            ?.setConfirmText(activity.getString(R.string.junior_home_enter_classroom))
    }
}
