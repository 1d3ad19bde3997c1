package com.obvalia.talk.baseui.model

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseui.model.banner.Banner
import org.json.JSONObject

/**
 * What a tap on a banner does: {"type": "newurl", "url": ...} opens a page,
 * {"type": "sharebanner", "banner": {...}} opens the banner's page.
 */
class BannerAction {

    enum class Type(val key: String) {
        NewUrl("newurl"),
        ShareBanner("sharebanner")
    }

    interface Opener {
        fun open(activity: Activity, action: BannerAction?): Boolean
    }

    private var type: Type? = null
    private var url: String = ""
    private var banner: Banner? = null

    fun parse(json: JSONObject): BannerAction {
        type = Type.values().firstOrNull { it.key == json.optString("type") }
        url = json.optString("url")
        banner = json.optJSONObject("banner")?.let { Banner().parse(it) }
        return this
    }

    fun toJson(): JSONObject {
        val json = JSONObject()
        type?.let { json.put("type", it.key) }
        json.put("url", url)
        banner?.let { json.put("banner", it.toJson()) }
        return json
    }

    fun type(): Type? = type

    fun url(): String = url

    fun banner(): Banner? = banner

    companion object {
        /**
         * Opens the page of the action in the in-app web screen; false when it names none.
         */
        @JvmField
        val opener: Opener = object : Opener {
            override fun open(activity: Activity, action: BannerAction?): Boolean {
                val target = when (action?.type) {
                    Type.NewUrl -> action.url
                    Type.ShareBanner -> action.banner?.url
                    null -> null
                }
                if (target.isNullOrEmpty()) {
                    return false
                }
                ARouter.getInstance().build("/talk/web/webview").withString("url", target).navigation(activity)
                return true
            }
        }

        /** A page's link action, opened from the context's activity. */
        fun handle(context: android.content.Context, action: BannerAction?): Boolean =
            context is Activity && opener.open(context, action)

        /** An app link (ipalfish://ipalfish.com/applinks?route=...), opened through the app's routes. */
        fun handleUri(context: android.content.Context, uri: android.net.Uri): Boolean =
            context is Activity && RouteHandler.handle(context, uri)
    }
}
