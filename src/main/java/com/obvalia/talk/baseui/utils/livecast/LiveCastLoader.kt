package com.obvalia.talk.baseui.utils.livecast

import com.obvalia.network.Request
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.talk.baseui.utils.refresh.DataRefresher
import org.json.JSONArray
import org.json.JSONObject

/**
 * A member's latest live casts ("/livecast/room/list", newest first, perPage of them), each made
 * into an item by parse and handed on as one list; refresh loads them again. A failed load hands
 * on nothing.
 */
class LiveCastLoader<T>(private val memberId: Long, private val perPage: Int,
                        private val parse: (JSONObject) -> T, private val loaded: (List<T>) -> Unit) : DataRefresher {

    override fun refresh() {
        val json = JSONObject().put("uid", memberId).put("limit", perPage)
        BaseServerHelper.getInstance().sendRequest("/livecast/room/list", json, object : Request.ResponseCallback {
            override fun onTaskFinish(request: Request) {
                if (request.response.success) {
                    val items = request.response.data.optJSONObject("ent")?.optJSONArray("items") ?: JSONArray()
                    loaded((0 until items.length()).map { parse(items.getJSONObject(it)) })
                }
            }
        })
    }
}
