package com.xcjk.baselogic.utils

import android.net.Uri

/**
 * Short forms of links for the event reports.
 */
object UrlUtils {
    /** The link's host and path, without its scheme and query; "" for none. */
    @JvmStatic
    fun simplify(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        val uri = Uri.parse(url)
        return if (uri.host == null) url.substringBefore('?') else uri.host + (uri.path ?: "")
    }
}
