package cn.obvalia.talk_parent.home.model

import org.json.JSONObject

/**
 * The customer service users that the server names ("ent.users": ids).
 */
class CustomerServiceResult(val users: List<Long>) {
    companion object {
        /** Null when the answer has no "ent". */
        @JvmStatic
        fun parse(data: JSONObject): CustomerServiceResult? {
            val ent = data.optJSONObject("ent") ?: return null
            val array = ent.optJSONArray("users")
            return CustomerServiceResult((0 until (array?.length() ?: 0)).map { array!!.optLong(it) })
        }
    }
}
