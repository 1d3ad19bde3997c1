package com.obvalia.data

import org.json.JSONObject

/**
 * A request's default body: no parameters beyond those that the network layer adds.
 */
class DefaultCallback {
    fun build(): JSONObject = JSONObject()
}
