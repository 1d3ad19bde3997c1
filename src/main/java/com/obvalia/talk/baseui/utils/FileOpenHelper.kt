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

    /**
     * Offers a file or a web address to the apps of the device that view its kind (a video);
     * [result] gets "opened": whether one was there.
     */
    @JvmStatic
    fun openFile(activity: Activity, path: String, result: com.obvalia.jsbridge.DefaultCallback) {
        val uri = if (path.startsWith("http")) android.net.Uri.parse(path) else android.net.Uri.fromFile(java.io.File(path))
        val intent = android.content.Intent(android.content.Intent.ACTION_VIEW).setDataAndType(uri, "video/*")
        val opened = intent.resolveActivity(activity.packageManager) != null
        if (opened) {
            activity.startActivity(intent)
        }
        result.put("opened", opened)
    }

    /** Opens a route pattern ("/x/:stamp") with its placeholders filled from [param], its other values as the query. */
    @JvmStatic
    @JvmOverloads
    fun openRoute(activity: Activity, route: String, param: Param = Param()) {
        var path = route
        val query = ArrayList<String>()
        for ((key, value) in param.values()) {
            if (path.contains(":$key")) path = path.replace(":$key", value.toString()) else query.add("$key=$value")
        }
        open(activity, if (query.isEmpty()) path else path + "?" + query.joinToString("&"))
    }
}
