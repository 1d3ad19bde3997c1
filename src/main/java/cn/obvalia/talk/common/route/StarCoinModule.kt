/*
 * Registers two routes in start() with no separate registration step. The star coin route forwards
 * the star count to a pad or default page chosen from the device, and the task center route opens
 * a URL suffix through RouterConstants with its own launch flags.
 */
package cn.obvalia.talk.common.route

import android.app.Activity
import android.content.Intent
import cn.htjyb.framework.module.Module
import com.alibaba.android.arouter.launcher.ARouter
import com.xcjk.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.log.Param
import com.obvalia.router.Route
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.DisplayUtils

class StarCoinModule : Module {

    override fun start() {
        Route.instance().register(
            "/junior_star_coin/my_starcoin",
            object : Route.Handler() {
                override fun handle(activity: Activity, param: Param): Boolean {
                    // A missing "starCount" opens the page with 0. DisplayUtils.isPad decides
                    // between the "/pad" and "/def" page paths.
                    val starCount = param.getInt("starCount", 0)
                    val isPad = DisplayUtils.isPad(activity)
                    val path =
                        if (isPad) "/junior_star_coin/my_starcoin/pad" else "/junior_star_coin/my_starcoin/def"
                    ARouter.getInstance().build(path)
                        .withInt("starCount", starCount)
                        .navigation(activity)
                    return true
                }
            })

        Route.instance().register(
            "/taskcenter",
            object : Route.Handler() {
                override fun handle(activity: Activity, param: Param): Boolean {
                    // The new Param shadows the incoming one, so none of the caller's params reach
                    // the task center; it carries only the launch flags.
                    val param = Param()
                    param.put(
                        "flags",
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                    // The target is given as a URL suffix constant rather than an ARouter path, so
                    // RouterConstants.openUrl resolves which page this opens.
                    RouterConstants.openUrl(
                        activity,
                        RendaVelAppUrlSuffix.kTaskCenter.value(),
                        param
                    )
                    return true
                }
            })
    }
}
