package com.obvalia.main.splash

import android.app.Activity
import android.content.Intent
import cn.obvalia.talk.common.AppContext
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseui.utils.RouteUtils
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
        val route = JSONObject(data).optString("route")
        if (route.isEmpty()) {
            return false
        }
        ARouter.getInstance().build(RouteUtils.homeRoute())
                .withString("uri", "ipalfish://ipalfish.com/applinks?route=$route").navigation(activity)
        activity.finish()
        return true
    }
}
