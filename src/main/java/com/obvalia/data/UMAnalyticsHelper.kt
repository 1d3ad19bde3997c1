package com.obvalia.data

import android.content.Context
import cn.obvalia.talk.utils.analytics.Analytics

/**
 * The event reports of the pages: events and page events go to the app's analytics (Umeng).
 */
object UMAnalyticsHelper {
    @JvmStatic
    fun onEvent(context: Context?, eventId: String, label: String) {
        if (context != null) Analytics.event(context, eventId, label)
    }

    /** A page event ([type]: 1 enter, 2 click, 3 loaded, 7 stay) of the element [code]. */
    @JvmStatic
    fun reportPageEvent(context: Context?, realTime: Boolean, type: Int, params: Map<String, Any?>, code: String) {
        if (context != null) Analytics.report(context, code, "$type $params")
    }
}
