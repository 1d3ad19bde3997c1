/*
 * Dialog callback that launches the junior app through AdvertiseManager only when the user
 * confirms; cancel does nothing.
 */
package cn.obvalia.talk_parent.home.widget

import android.app.Activity
import cn.htjyb.ui.widget.WidgetUtils
import com.obvalia.talk.baseui.advertise.AdvertiseManager

internal class ClassTipDialogListener(val activity: Activity) : WidgetUtils.DailogListener {
    override fun onClick(ok: Boolean) {
        if (ok) {
            AdvertiseManager.launchJuniorApp(activity)
        }
    }

}
