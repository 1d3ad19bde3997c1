/*
 * Fetches posters for a list of integer types and resolves jump keys to routes, both through the
 * same request path. loadPosters reports each requested type separately. handleJump opens the
 * returned route on the top activity, or does nothing.
 */
package cn.obvalia.talk.module.advertise

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseui.activity.ActivityStack
import com.obvalia.talk.baseui.utils.BaseServerHelper
import org.json.JSONArray
import org.json.JSONObject

/**
 * The posters of the advertised places, from "/advertise/poster/list" (no file names the path):
 * the answer's "posters" holds each asked type's list; "jumps" the routes that wait for a place.
 */
@Route(path = "/advertise/service/getposter")
class AdvertiseServiceImpl : AdvertiseService {
    /**
     * Nothing needs setting up here.
     */
    override fun init(context: Context?) {
    }

    override fun loadPosters(types: List<Int>, onLoaded: (Int, ArrayList<Poster>) -> Unit, onFailed: () -> Unit) {
        val json = JSONObject().put("types", JSONArray(types))
        BaseServerHelper.getInstance().sendRequest("/advertise/poster/list", json) { task ->
            val posters = task.response.data?.optJSONObject("ent")?.optJSONObject("posters")
            // When the request fails or the answer lacks the posters object, onFailed is called
            // once and onLoaded is never called. If the types list is empty and the request
            // succeeds, neither callback is called.
            if (!task.response.success || posters == null) {
                onFailed()
                return@sendRequest
            }
            for (type in types) {
                // A type missing from the answer still gets onLoaded with an empty list. For
                // example, types [1, 3] with only "1" present yield onLoaded(1, its posters) and
                // then onLoaded(3, []).
                val array = posters.optJSONArray(type.toString()) ?: JSONArray()
                onLoaded(type, ArrayList((0 until array.length()).map { Poster.parse(array.getJSONObject(it)) }))
            }
        }
    }

    override fun handleJump(key: String) {
        BaseServerHelper.getInstance().sendRequest("/advertise/poster/list", JSONObject().put("jump", key)) { task ->
            val route = task.response.data?.optJSONObject("ent")?.optJSONObject("jumps")?.optString(key)
            // A failed request or a missing or empty route ends here without opening anything, and
            // this path has no failure callback.
            if (task.response.success && !route.isNullOrEmpty()) {
                RouterConstants.openRoute(ActivityStack.topActivity(), route)
            }
        }
    }
}
