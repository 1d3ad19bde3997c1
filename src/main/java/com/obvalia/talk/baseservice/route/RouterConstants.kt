package com.obvalia.talk.baseservice.route

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.log.Param
import com.obvalia.router.Route
import com.obvalia.talk.baseservice.service.RendaVelProvider
import java.io.Serializable

/**
 * Opens what a route names: an ARouter path (a screen, or a service that is handed the values and
 * started), a web page in the app's web screen, or one of the app's own route patterns.
 */
object RouterConstants {

    /**
     * Opens the ARouter path with the param's values as extras, the path's query values among
     * them (as they came); "flags" gives the intent flags. Fails when no class of the build
     * answers the path.
     */
    @JvmStatic
    fun navigate(activity: Activity?, path: String, param: Param): RouteResult {
        Route.putQuery(path, param)
        val queryStart = path.indexOf('?')
        val postcard = ARouter.getInstance().build(if (queryStart < 0) path else path.substring(0, queryStart))
        val extras = Bundle()
        for ((key, value) in param.values()) {
            when (value) {
                is String -> extras.putString(key, value)
                is Int -> extras.putInt(key, value)
                is Long -> extras.putLong(key, value)
                is Boolean -> extras.putBoolean(key, value)
                is Parcelable -> extras.putParcelable(key, value)
                is Serializable -> extras.putSerializable(key, value)
            }
        }
        postcard.with(extras)
        if (param.get("flags") is Int) {
            postcard.withFlags(param.get("flags") as Int)
        }
        val found = try {
            LogisticsCenter.completion(postcard)
            true
        } catch (e: NoRouteFoundException) {
            false
        }
        val target = postcard.navigation(activity)
        if (target is RendaVelProvider) {
            target.action = param.getString("action")
            target.setParam(param)
            return target.startService(activity)
        }
        return RouteResult(found)
    }

    /** Opens a web page in the app's web screen. */
    @JvmStatic
    fun openUrl(activity: Activity?, url: String, param: Param): RouteResult {
        param.put("url", url)
        return navigate(activity, "/talk/web/webview", param)
    }

    /** A route of the app's own patterns ("/note/12") first, else an ARouter path. */
    @JvmStatic
    @JvmOverloads
    fun openRoute(activity: Activity?, route: String, param: Param = Param()): RouteResult {
        if (activity != null && Route.instance().route(activity, route)) {
            return RouteResult(true)
        }
        return navigate(activity, route, param)
    }
}
