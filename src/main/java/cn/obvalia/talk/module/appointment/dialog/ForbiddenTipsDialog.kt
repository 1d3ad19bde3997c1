package cn.obvalia.talk.module.appointment.dialog

import android.app.Activity
import android.graphics.Color
import cn.htjyb.ui.widget.WidgetUtils
import cn.obvalia.talk.R
import com.obvalia.talk.baseui.utils.text.TextSpanUtils

/**
 * The server's tips on the times that cannot be booked: its text with one part in colour. "Don't
 * remind me" hears [onStopReminding]; "Got it" only closes it.
 */
object ForbiddenTipsDialog {

    @JvmStatic
    fun show(activity: Activity, text: String, colouredPart: String, colour: String, onStopReminding: () -> Unit) {
        val span = TextSpanUtils.setColorSpan(text.indexOf(colouredPart), colouredPart.length, text, Color.parseColor(colour))
        WidgetUtils.showAlert(span, activity) { agree ->
            if (agree) {
                onStopReminding()
            }
        }.setConfirmText(activity.getString(R.string.forbidden_tips_stop))
                .setCancelText(activity.getString(R.string.forbidden_tips_got_it))
    }
}
