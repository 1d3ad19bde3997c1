package com.obvalia.talk.baseui.utils.livecast

import android.content.Context
import android.widget.AbsListView
import cn.htjyb.ui.widget.queryview.QueryGridView
import cn.ipalfish.im.chat.PushMessage
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.callback.Teacher
import com.obvalia.talk.baseui.service.LiveCastService
import org.json.JSONObject

/**
 * The live cast provider. Only the teacher home calls it, for the latest of the teacher's live
 * casts: its start time ("stime", seconds), which the home shows on its live cast entry when it
 * falls on today. The live cast screens that would call the other members are in no file.
 */
@Route(path = "/livecast/service/live")
class LiveCastServiceImpl : LiveCastService {

    override fun init(context: Context?) {
    }

    /** Loads at once; the callback hears the latest start time, 0 when there is none. */
    override fun loadLiveCastList(memberId: Long, perPage: Int, maxIDCallback: (maxID: Long) -> Unit): LiveCastLoader<out Any> =
        LiveCastLoader(memberId, perPage, { it }) { casts -> maxIDCallback(casts.maxOfOrNull { it.optLong("stime") } ?: 0) }
            .also { it.refresh() }

    override fun isLiveCastEnabled(): Boolean = throw UnsupportedOperationException(UNCALLED)

    override fun createLiveCastItem(activity: Any): LiveCastItem? = throw UnsupportedOperationException(UNCALLED)

    override fun parseLiveCastItem(jsonObject: JSONObject?, teachers: Map<Long, Teacher>): LiveCastItem? =
        throw UnsupportedOperationException(UNCALLED)

    override fun createLiveCastAdapter(context: Context, onClickView: AbsListView, from: String, mode: String, mediaFrom: String): LiveCastAdapter =
        throw UnsupportedOperationException(UNCALLED)

    override fun createLiveCastGridAdapter(context: Context, onClickView: QueryGridView, from: String, mode: String, mediaFrom: String, isExiting: (isActivityExiting: Boolean) -> Unit): LiveCastAdapter =
        throw UnsupportedOperationException(UNCALLED)

    override fun loadLiveCastListView(context: Context, onClickView: AbsListView, memberId: Long, perPage: Int, isExiting: (isActivityExiting: Boolean) -> Unit): LiveCastLoader<out Any> =
        throw UnsupportedOperationException(UNCALLED)

    override fun handleLiveCastEvent(message: PushMessage) = throw UnsupportedOperationException(UNCALLED)

    private companion object {
        const val UNCALLED = "no file of the app calls this live cast member"
    }
}
