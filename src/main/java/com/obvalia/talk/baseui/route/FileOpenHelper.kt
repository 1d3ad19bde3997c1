package com.obvalia.talk.baseui.route

import android.app.Activity
import com.obvalia.jsbridge.DefaultCallback
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

/**
 * Opens a route with its values: a route pattern's ":name" parts are filled from the values
 * ("/reserve/list/:tableindex" with tableindex 0 is "/reserve/list/0"), the rest go with it.
 */
class FileOpenHelper {
    companion object {
        @JvmStatic
        fun formatRoute(route: String, values: DefaultCallback): String {
            var formatted = route
            for ((key, value) in values.data) {
                formatted = formatted.replace(":$key", value.toString())
            }
            return formatted
        }

        @JvmStatic
        @JvmOverloads
        fun open(activity: Activity, route: String, values: DefaultCallback = DefaultCallback()) {
            RouterConstants.openRoute(activity, formatRoute(route, values), param(values))
        }

        @JvmStatic
        fun openRoute(activity: Activity, route: String) {
            open(activity, route)
        }

        @JvmStatic
        fun openUrl(activity: Activity, url: String, values: DefaultCallback) {
            RouterConstants.openUrl(activity, url, param(values))
        }

        private fun param(values: DefaultCallback): Param {
            val param = Param()
            for ((key, value) in values.data) {
                param.put(key, value)
            }
            return param
        }
    }
}
