package com.obvalia.autotracker

import cn.htjyb.autoclick.AutoClickHelper
import android.view.View

/**
 * The automatic click tracking that the click listeners call: each click goes to the app's click
 * tracker.
 */
object SensorsDataAutoTrackHelper {
    @JvmStatic
    fun trackViewOnClick(view: View?) {
        if (view != null) AutoClickHelper.trackClick(view)
    }
}
