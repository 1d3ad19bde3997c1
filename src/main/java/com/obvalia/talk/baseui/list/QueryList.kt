package com.obvalia.talk.baseui.list

import com.obvalia.network.Request
import com.obvalia.talk.baseui.utils.BaseServerHelper
import org.json.JSONObject

/**
 * A list that the server hands out in pages: refresh asks for the first page again, queryMore
 * for the page after the items held. Each answer reaches the listeners (success, error message).
 */
abstract class QueryList<T> {
    val items = ArrayList<T>()
    var hasMore = false
        private set
    private val listeners = ArrayList<(Boolean, String?) -> Unit>()

    protected abstract fun path(): String

    /** Puts the list's own query values into the body. */
    protected abstract fun fillBody(body: JSONObject)

    protected abstract fun parseItem(json: JSONObject): T

    fun addOnQueryFinishedListener(listener: (Boolean, String?) -> Unit) {
        listeners.add(listener)
    }

    fun refresh() = query(0)

    fun queryMore() = query(items.size)

    private fun query(offset: Int) {
        val body = JSONObject().put("offset", offset).put("limit", 20)
        fillBody(body)
        BaseServerHelper.getInstance().sendRequest(path(), body, Request.ResponseCallback { request ->
            val response = request.response
            if (response.success) {
                val ent = response.data.optJSONObject("ent")
                val array = ent?.optJSONArray("items")
                if (offset == 0) {
                    items.clear()
                }
                for (i in 0 until (array?.length() ?: 0)) {
                    array!!.optJSONObject(i)?.let { items.add(parseItem(it)) }
                }
                hasMore = ent?.optBoolean("more") ?: false
            }
            listeners.forEach { it(response.success, if (response.success) null else response.errorMessage()) }
        })
    }
}
