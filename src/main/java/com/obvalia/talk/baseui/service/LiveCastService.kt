/*
 * An ARouter provider contract for live casts. It reports whether they are enabled, builds items
 * from an activity or from JSON with a teacher map, and builds list or grid adapters. It also
 * loads lists and handles push events. Callers work only with the LiveCastItem, LiveCastAdapter
 * and LiveCastLoader types it returns.
 */
package com.obvalia.talk.baseui.service

import android.content.Context
import android.widget.AbsListView
import cn.htjyb.ui.widget.queryview.QueryGridView
import cn.ipalfish.im.chat.PushMessage
import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.callback.Teacher
import com.obvalia.talk.baseui.utils.livecast.LiveCastAdapter
import com.obvalia.talk.baseui.utils.livecast.LiveCastItem
import com.obvalia.talk.baseui.utils.livecast.LiveCastLoader
import org.json.JSONObject

interface LiveCastService : IProvider {

    fun isLiveCastEnabled(): Boolean
    fun createLiveCastItem(activity: Any) : LiveCastItem?
    fun parseLiveCastItem(jsonObject: JSONObject?, teachers: Map<Long, Teacher>): LiveCastItem?
    fun createLiveCastAdapter(context: Context, onClickView: AbsListView, from: String, mode: String, mediaFrom: String): LiveCastAdapter
    fun createLiveCastGridAdapter(context: Context, onClickView: QueryGridView, from: String, mode: String, mediaFrom: String, isExiting: (isActivityExiting: Boolean) -> Unit): LiveCastAdapter
    /**
     * The max id is reported through maxIDCallback, and the loader's item type is left open.
     */
    fun loadLiveCastList(memberId: Long, perPage: Int, maxIDCallback: (maxID: Long) -> Unit): LiveCastLoader<out Any>
    fun loadLiveCastListView(context: Context, onClickView: AbsListView, memberId: Long, perPage: Int, isExiting: (isActivityExiting: Boolean) -> Unit): LiveCastLoader<out Any>
    fun handleLiveCastEvent(message: PushMessage)
}
