package com.obvalia.talk.baseui.utils.statusbar

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * The light status bar of the app's screens: white, with dark icons; the caller may then set up
 * the window further.
 */
object StatusBarHelper {

    fun apply(activity: Activity, config: (Window) -> Unit?) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.WHITE
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        config(window)
    }
}
