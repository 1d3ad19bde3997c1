package cn.obvalia.talk.module.classroom.bridge.largegroup

import cn.htjyb.web.JsonUtils
import cn.obvalia.talk.module.classroom.bridge.WebBridgeRegister
import com.obvalia.log.Param

/**
 * The large-group classroom's part of the page's bridge (module "largeGroup"): the page hears of
 * taps on the icons that it put on the users' tiles.
 */
class LargeGroupFunctionBridgeRegister(bridge: JsonUtils) : WebBridgeRegister(bridge, "largeGroup") {

    /** A tap on the icon viewId of the user's tile: the page's "iconClick" listener hears it. */
    fun onIconClicked(userId: Long?, viewId: Int?) {
        notifyWeb("iconClick", Param().put("userId", userId).put("viewId", viewId))
    }
}
