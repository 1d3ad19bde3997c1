package com.obvalia.main.splash

import android.app.Activity
import android.content.Intent
import android.net.Uri
import cn.obvalia.talk.common.AppContext
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseui.model.RouteHandler
import com.obvalia.talk.baseui.utils.RouteUtils
import com.obvalia.utils.app.AppInfo
import org.json.JSONException
import org.json.JSONObject

/**
 * A tapped push carries JSON under "data"; for a signed-in user its "route" opens over the home
 * screen at once, as an app link, and the splash closes.
 */
object PushChecker {

    fun checkIsFromPushAndJumpToMainActivity(activity: Activity, intent: Intent?): Boolean {
        val data = intent?.extras?.getString("data")
        if (data.isNullOrEmpty() || !AppContext.account().isLogin) {
            return false
        }
        val route = try { JSONObject(data).optString("route") } catch (e: JSONException) { "" }
        if (route.isEmpty()) {
            return false
        }
        val uri = "ipalfish://ipalfish.com/applinks?route=${Uri.encode(route)}"
        if (AppInfo.isJunior() || AppInfo.isServicer()) {
            // These homes are opened by class and read no "uri": the link opens over them here.
            RouteUtils.openHome(activity)
            RouteHandler.handle(activity, Uri.parse(uri))
        } else {
            ARouter.getInstance().build(RouteUtils.homeRoute()).withString("uri", uri).navigation(activity)
        }
        activity.finish()
        return true
    }
}
