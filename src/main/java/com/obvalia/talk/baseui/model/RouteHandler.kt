package com.obvalia.talk.baseui.model

import android.app.Activity
import android.net.Uri
import cn.htjyb.route.core.WebRouter

/**
 * Opens an app link (ipalfish://ipalfish.com/applinks?route=/note/12) through the app's web router.
 */
object RouteHandler {

    /** False when the link carries no route or no pattern opens it. */
    @JvmStatic
    fun handle(activity: Activity, uri: Uri): Boolean {
        val route = uri.getQueryParameter("route")
        return !route.isNullOrEmpty() && WebRouter.getInstance().route(activity, route)
    }
}
