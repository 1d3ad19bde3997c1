package com.obvalia.autotracker

import cn.htjyb.autoclick.AutoClickHelper
import android.os.Bundle
import android.view.View

/**
 * The automatic click tracking that the click listeners call: each click goes to the app's click
 * tracker. The fragments' view, resume and visibility calls are the page tracking, which records
 * nothing here.
 */
object SensorsDataAutoTrackHelper {
    @JvmStatic
    fun trackViewOnClick(view: View?) {
        if (view != null) AutoClickHelper.trackClick(view)
    }

    @JvmStatic
    fun onFragmentViewCreated(fragment: Any, view: View, savedInstanceState: Bundle?) {
    }

    @JvmStatic
    fun trackFragmentResume(fragment: Any) {
    }

    @JvmStatic
    fun trackOnHiddenChanged(fragment: Any, hidden: Boolean) {
    }

    @JvmStatic
    fun trackFragmentSetUserVisibleHint(fragment: Any, visible: Boolean) {
    }
}
