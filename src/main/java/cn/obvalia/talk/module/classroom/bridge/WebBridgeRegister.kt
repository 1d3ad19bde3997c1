package cn.obvalia.talk.module.classroom.bridge

import cn.htjyb.web.JsonUtils
import com.obvalia.jsbridge.DefaultCallback
import com.obvalia.log.Param
import org.json.JSONObject

/**
 * The classroom's part of a page's JS bridge: the page listens to a classroom event with
 * `module/listen {"event": name}`, and [notifyWeb] answers its listener with the event's values.
 */
open class WebBridgeRegister(bridge: JsonUtils, module: String = "classroom") {
    private val listeners = HashMap<String, JsonUtils.JsCallback>()

    init {
        bridge.registerHandler(module, "listen") { params, callback ->
            listeners[params.optString("event", "")] = callback
            true
        }
    }

    /** Tells the page's listener of the event, if it has one. */
    fun notifyWeb(event: String, param: Param) {
        listeners[event]?.success(DefaultCallback.fromJson(JSONObject(param.toString())))
    }
}
