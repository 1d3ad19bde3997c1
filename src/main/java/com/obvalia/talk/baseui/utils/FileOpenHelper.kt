package com.obvalia.talk.baseui.utils

import android.app.Activity
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

/**
 * Opens a link that the server gives: a web address in the app's web screen, else an app route.
 */
object FileOpenHelper {

    @JvmStatic
    fun open(activity: Activity, route: String) {
        if (route.startsWith("http")) {
            RouterConstants.openUrl(activity, route, Param())
        } else {
            RouterConstants.openRoute(activity, route)
        }
    }
}
