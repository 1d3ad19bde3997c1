package com.obvalia.talk.baseservice.route

import org.json.JSONObject

/**
 * What opening a route or starting a service gave: whether it was done.
 */
class RouteResult(val isSuccess: Boolean) {
    /** Where a started service gives its answer (done, values) once it has one. */
    var answer: ((Boolean, JSONObject?) -> Unit)? = null
        private set

    fun setCallback(callback: (Boolean, JSONObject?) -> Unit) {
        answer = callback
    }
}
