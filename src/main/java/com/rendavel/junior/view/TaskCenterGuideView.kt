package com.rendavel.junior.view

import android.app.Activity
import android.graphics.Color
import android.media.MediaPlayer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import cn.obvalia.talk.common.AppContext
import com.rendavel.junior.home.R
import com.xcjk.baselogic.popup.popuplist.PopupManager

/**
 * The home's one-time guide: a layer over the screen with a tip under the button that it points
 * at; a tap anywhere closes it. Whether it was shown is stored.
 */
object TaskCenterGuideView {
    private const val K_SHOWN = "task_center_guide_shown"
    private var player: MediaPlayer? = null

    @JvmStatic
    fun hasShown() = AppContext.preferences().getBoolean(K_SHOWN, false)

    @JvmStatic
    fun setShown(shown: Boolean) {
        AppContext.preferences().edit().putBoolean(K_SHOWN, shown).apply()
    }

    /** The guide's sound while it plays (the guide names none), else null. */
    @JvmStatic
    fun playingAudio(): MediaPlayer? = player

    @JvmStatic
    fun showGuide(onDismiss: PopupManager.OnDialogDismiss, activity: Activity?, anchor: View, below: Boolean) {
        val decor = activity?.window?.decorView as? ViewGroup ?: return onDismiss.onDismiss()
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        val layer = FrameLayout(activity)
        layer.setBackgroundColor(Color.parseColor("#99000000"))
        val tip = TextView(activity)
        tip.id = R.id.guide_tip
        tip.setText(R.string.junior_home_guide_booking)
        tip.setTextColor(Color.WHITE)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.TOP or Gravity.START
        params.leftMargin = location[0]
        params.topMargin = if (below) location[1] + anchor.height else Math.max(0, location[1] - anchor.height)
        layer.addView(tip, params)
        layer.setOnClickListener {
            decor.removeView(layer)
            onDismiss.onDismiss()
        }
        decor.addView(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
