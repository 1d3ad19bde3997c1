package com.obvalia.talk.baseservice.service

import org.json.JSONObject

/**
 * A poster of the app's advertised places: its picture (still or animated) and the route that a
 * tap on it opens.
 */
class Poster(private val imageUrl: String, private val jumpRoute: String, private val gif: Boolean) {
    fun imageUrl() = imageUrl

    fun jumpRoute() = jumpRoute

    fun isGif() = gif

    companion object {
        @JvmStatic
        fun parse(json: JSONObject) =
            Poster(json.optString("image"), json.optString("route"), json.optBoolean("gif"))
    }
}
