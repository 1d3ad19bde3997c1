package com.obvalia.talk.baseui.route

import android.app.Activity
import com.obvalia.jsbridge.DefaultCallback
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

/**
 * Opens a route with its values: a route pattern's ":name" parts are filled from the values
 * ("/reserve/list/:tableindex" with tableindex 0 is "/reserve/list/0"), the rest go with it. A
 * screen that a caller names by its class opens with the values as extras, where the build holds
 * it; one in no file of the build is logged.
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
        @JvmOverloads
        fun openUrl(activity: Activity, url: String, values: DefaultCallback = DefaultCallback()) {
            RouterConstants.openUrl(activity, url, param(values))
        }

        @JvmStatic
        fun openScreen(activity: Activity, className: String, values: DefaultCallback) {
            val screen = try {
                Class.forName(className)
            } catch (e: ClassNotFoundException) {
                com.obvalia.utils.Logger.log("screen asked for, not in the build: $className ${values.data}")
                return
            }
            val intent = android.content.Intent(activity, screen)
            for ((key, value) in values.data) {
                when (value) {
                    is Int -> intent.putExtra(key, value)
                    is Long -> intent.putExtra(key, value)
                    is Boolean -> intent.putExtra(key, value)
                    else -> intent.putExtra(key, value.toString())
                }
            }
            activity.startActivity(intent)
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
