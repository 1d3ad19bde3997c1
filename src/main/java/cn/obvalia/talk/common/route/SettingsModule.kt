/*
 * Registers the settings routes when the module starts, and each handler maps a route and its
 * Param onto an ARouter destination. The region route picks a pad or phone country page and opens
 * it for a result. The free talk video route forwards a boolean status, and the account cancel
 * route forwards with no extras.
 */
package cn.obvalia.talk.common.route

import android.app.Activity
import cn.htjyb.framework.module.Module
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.log.Param
import com.obvalia.router.Route

class SettingsModule : Module {

    private fun registerRoutes() {
        Route.instance().register("/select/region", object : Route.Handler() {
            override fun handle(activity: Activity, param: Param): Boolean {
                // Each of these reads falls back to its default when the param is missing: false
                // for the flags and 0 for the request code.
                val isMergeChina: Boolean = param.getBoolean(
                    "merge_china",
                    false
                )
                val requestCode: Int =
                    param.getInt("request_code", 0)
                val isPad = param.getBoolean(
                    "ispad",
                    false
                )

                val regionPath = if (isPad) {
                    "/base/activity/select/country/pad"
                } else {
                    "/base/activity/select/country"
                }

                // Navigating with the activity and the request code opens the country page for a
                // result, so the calling activity receives the choice under that code.
                // "merge_china" is passed on under the name "exclude".
                ARouter.getInstance()
                    .build(regionPath)
                    .withBoolean("exclude", isMergeChina)
                    .navigation(activity, requestCode)
                return true
            }
        })

        Route.instance().register(
            "/settings/freetalkvideo/:status",
            object : Route.Handler() {
                override fun handle(activity: Activity, param: Param): Boolean {
                    // The value is read under the same name as the ":status" segment of the
                    // registered path, and it defaults to false when it is missing.
                    val status = param.getBoolean("status", false)
                    ARouter.getInstance()
                        .build("/teacher_setting/setting/receive/mode")
                        .withBoolean("open_video", status)
                        .navigation()
                    return true
                }
            })

        Route.instance().register("/settings/account/cancel", object : Route.Handler() {
            override fun handle(activity: Activity, param: Param): Boolean {
                // The cancel-account page opens with no extras, whatever params the route carried.
                ARouter.getInstance()
                    .build("/rendavel_settings/cancelaccount")
                    .navigation()
                return true
            }
        })
    }

    override fun start() {
        registerRoutes()
    }
}
