/*
 * Starts course calls and free-talk calls to a servicer through one shared status check. Both
 * public entry points first look at the current call session: when one exists they reopen the call
 * page directly, and when none exists and the user is signed in they query the servicer's status
 * over HTTP behind a progress HUD. fetchServicerStatus sends the request, and
 * onServicerStatusFetched turns the reply into either onStatusLoaded or onFailure on the
 * OnGetServicerStatus callback. An online status or a failed query leads on to openCallPage or
 * openFreeCallPage, which start CallNewActivity; offline and busy statuses only show a toast.
 */
package com.rendavel.freetalk.component.operation

import android.app.Activity
import android.content.Context

import cn.htjyb.ui.widget.XCEditSheet
import cn.htjyb.ui.widget.XCProgressHUD

import cn.obvalia.talk.common.AppContext
import cn.obvalia.talk.module.classroom.call.CallNewActivity
import cn.obvalia.talk.module.topic.model.Topic
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.freetalk.R
import com.obvalia.course.base.CoursePurchase
import com.obvalia.course.trade.CourseTrade
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseui.utils.RouteUtils
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.talk.profile.profile.ServicerStatus
import com.obvalia.utils.DisplayUtils
import com.obvalia.utils.TimeFormat
import com.obvalia.utils.toast.ToastUtil

import org.json.JSONException
import org.json.JSONObject

object StartCallAction {

    /**
     * Carries the async status reply back to the caller; when a callback is given, exactly one of
     * its methods runs per reply.
     */
    private interface OnGetServicerStatus {
        /**
         * 查询servicerStatus失败后的回调
         */
        fun onFailure(msg: String)

        /**
         * 成功加载到servicerStatus
         *
         */
        fun onStatusLoaded(status: ServicerStatus)
    }

    /**
     * Sends user_id to the status endpoint and returns at once; the outcome arrives later through
     * onServicerStatusFetched on the listener.
     */
    private fun fetchServicerStatus(
        context: Activity,
        userId: Long,
        callback: OnGetServicerStatus?
    ) {
        val data = JSONObject()
        // A failure to put user_id is only printed, and the request is still sent with whatever
        // the object holds.
        try {
            data.put("user_id", userId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The HUD is closed only in onServicerStatusFetched, so it stays up until the request's
        // listener runs.
        XCProgressHUD.show(context, true)
        HttpTaskBuilder("/status/getuserstatus").setParams(data)
            .setTag(context)
            .setListener { task: HttpTask -> onServicerStatusFetched(context, callback, task) }.execute()
    }

    private fun onServicerStatusFetched(
        context: Activity,
        callback: OnGetServicerStatus?,
        task: HttpTask
    ) {
        // Dismissed before branching so the HUD closes on both success and failure, before any
        // callback opens a page or shows a toast.
        XCProgressHUD.dismiss(context)
        val result = task.result
        if (result.success) {
            // A missing "status" field reads as 0 through optInt before ServicerStatus.fromValue maps it.
            callback?.onStatusLoaded(ServicerStatus.fromValue(result.data.optInt("status")))
        } else {
            // A null error message becomes an empty string because onFailure takes a non-null
            // String; both onFailure implementations below ignore the message anyway.
            callback?.onFailure(result.errorMessage() ?: "")
        }
    }

    private fun openCallPage(
        context: Context,
        profile: ServicerProfile?,
        callType: Int,
        purchase: CoursePurchase?
    ) {
        // purchase?.course gives a null course when there is no purchase, as on the free-talk
        // branch of the selection sheet.
        CallNewActivity.start(context, profile, callType, purchase?.course)
    }

    private fun openFreeCallPage(
        context: Context,
        profile: ServicerProfile?,
        topicTitleCn: String?,
        topicTitleEn: String?,
        topicId: Long
    ) {
        // The title follows the display language: a Chinese UI uses topicTitleCn and any other
        // uses topicTitleEn, either of which may be null.
        val title = if (DisplayUtils.isChineseLanguage()) topicTitleCn else topicTitleEn
        // A topicId of 0 means no topic; otherwise a Topic is built locally from just the id and
        // the chosen title. For example, topicId 42 in an English UI gives a Topic parsed from an
        // object with id 42 and title topicTitleEn.
        CallNewActivity.start(context, profile,
            if (topicId == 0L) null else Topic().parse(JSONObject().put("id", topicId).put("title", title)))
    }

    /**
     * Returns nothing; every outcome (route, page, sheet or toast) happens as a side effect, most
     * of them after async replies.
     */
    fun startCall(
        context: Activity,
        profile: ServicerProfile,
        callType: Int,
        purchase: CoursePurchase?
    ) {
        // When a call is current (AppContext.callManager()), the status query is skipped and the call page
        // is reopened further below.
        if (AppContext.callManager().getCurrentSession() == null) {
            // When the user is signed out, the sign-in route opens instead and no call is started.
            if (!AppContext.account().isLogin()) {
                ARouter.getInstance().build(RouteUtils.webRoute()).navigation(context)
            } else {
                fetchServicerStatus(
                    context,
                    profile.id,
                    object : OnGetServicerStatus {
                        // A failed status query does not block the call: the page opens as if the
                        // servicer were online, but without the unfinished-course check.
                        override fun onFailure(msg: String) {
                            openCallPage(context, profile, callType, purchase)
                        }

                        override fun onStatusLoaded(status: ServicerStatus) {
                            if (status == ServicerStatus.kOnline) {
                                // Without a given purchase, the servicer's unfinished courses are
                                // fetched so the user can pick one; a given purchase goes straight
                                // to the call page.
                                if (purchase == null) {
                                    CourseTrade.getUnFinishedCourse(
                                        context,
                                        profile.id,
                                        object : CourseTrade.OnGetUnFinishedCourse {
                                            override fun onGetUnFinishedCourse(
                                                purchases: ArrayList<CoursePurchase>,
                                                freeTalkPrice: Long
                                            ) {
                                                // No unfinished purchases means nothing to choose
                                                // from, so the call opens with the original call
                                                // type and a null purchase.
                                                if (purchases.isEmpty()) {
                                                    openCallPage(
                                                        context,
                                                        profile,
                                                        callType,
                                                        purchase
                                                    )
                                                    return
                                                }
                                                val items =
                                                    ArrayList<XCEditSheet.EditSheetItem>()
                                                // Each item id is its index in purchases, so the
                                                // sheet callback can index purchases directly.
                                                // Purchases whose course is null are skipped but still
                                                // use up their index. For example, three purchases
                                                // with index 1 skipped give ids 0 and 2, and the
                                                // free-talk item gets 3.
                                                for (i in purchases.indices) {
                                                    // This local purchase shadows the parameter only
                                                    // within the loop; after the loop, purchase again
                                                    // means the parameter, which is null on this branch.
                                                    val purchase = purchases[i]
                                                    if (purchase.course != null) {
                                                        val item = XCEditSheet.EditSheetItem(
                                                            i,
                                                            purchase.course.name
                                                        )
                                                        items.add(item)
                                                    }
                                                }

                                                // The free-talk item always comes last with id
                                                // purchases.size, which no purchase item can have,
                                                // so the callback can tell it apart with index <
                                                // purchases.size. Its label nests the formatted
                                                // freeTalkPrice in money_unit inside free_talk.
                                                items.add(
                                                    XCEditSheet.EditSheetItem(
                                                        purchases.size,
                                                        context.getString(
                                                            R.string.free_talk,
                                                            context.getString(
                                                                R.string.money_unit,
                                                                TimeFormat.formatPrice(
                                                                    freeTalkPrice
                                                                )
                                                            )
                                                        )
                                                    )
                                                )
                                                val title =
                                                    context.getString(R.string.call_mode_select_tip)
                                                // The callback receives the id of the tapped item.
                                                // With three purchases, ids 0 to 2 open the matching
                                                // purchase and id 3 opens the free-talk path.
                                                XCEditSheet.show(
                                                    context,
                                                    title,
                                                    items
                                                ) { index: Int ->
                                                    if (index < purchases.size) {
                                                        // A chosen purchase always opens with call type 3,
                                                        // whatever callType was passed in.
                                                        openCallPage(
                                                            context,
                                                            profile,
                                                            3,
                                                            purchases[index]
                                                        )
                                                    } else {
                                                        // Free talk keeps the caller's callType, and
                                                        // purchase here is the null parameter, so no course
                                                        // is passed.
                                                        openCallPage(
                                                            context,
                                                            profile,
                                                            callType,
                                                            purchase
                                                        )
                                                    }
                                                }
                                            }

                                            // If the unfinished-course lookup fails, the call
                                            // still opens with the original call type and no
                                            // course.
                                            override fun onFailure(msg: String) {
                                                openCallPage(
                                                    context,
                                                    profile,
                                                    callType,
                                                    purchase
                                                )
                                            }
                                        })
                                } else {
                                    openCallPage(context, profile, callType, purchase)
                                }
                            } else if (status == ServicerStatus.kOffline) {
                                // Offline and busy only show a toast and open nothing; any other
                                // status falls through with no feedback at all.
                                ToastUtil.show(
                                    context.getString(R.string.tips_call_offline)
                                )
                            } else if (status == ServicerStatus.kBusy) {
                                ToastUtil.show(
                                    context.getString(R.string.tips_call_busy)
                                )
                            }
                        }
                    })
            }
        } else {
            // With a call already current, the page reopens with null profile and purchase, so the
            // given servicer and course are not passed on.
            openCallPage(context, null, callType, null)
        }
    }

    /**
     * Returns false only when no call is current, the user is signed in and
     * profile is null. Otherwise it returns true immediately, even though the async status check
     * may still end in a toast and no page.
     */
    fun startFreeCall(
        context: Activity,
        profile: ServicerProfile?,
        topicTitleCn: String?,
        topicTitleEn: String?,
        topicId: Long
    ): Boolean {
        if (AppContext.callManager().getCurrentSession() == null) {
            if (!AppContext.account().isLogin()) {
                ARouter.getInstance().build(RouteUtils.webRoute()).navigation(context)
            } else {
                // A null profile fails only here, after the login check, so a signed-out user is
                // routed away and true is still returned.
                if (profile == null) {
                    return false
                }
                fetchServicerStatus(
                    context,
                    profile.id,
                    object : OnGetServicerStatus {
                        // As in startCall, a failed status query still opens the free-call page.
                        override fun onFailure(msg: String) {
                            openFreeCallPage(context, profile, topicTitleCn, topicTitleEn, topicId)
                        }

                        override fun onStatusLoaded(status: ServicerStatus) {
                            // Statuses other than online, offline and busy do nothing.
                            when (status) {
                                ServicerStatus.kOnline -> {
                                    openFreeCallPage(
                                        context,
                                        profile,
                                        topicTitleCn,
                                        topicTitleEn,
                                        topicId
                                    )
                                }
                                ServicerStatus.kOffline -> {
                                    ToastUtil.show(
                                        context.getString(R.string.topic_call_offline_tip)
                                    )
                                }
                                ServicerStatus.kBusy -> {
                                    ToastUtil.show(
                                        context.getString(R.string.topic_call_busy_tip)
                                    )
                                }
                                else -> {
                                }
                            }
                        }
                    })
            }
        } else {
            // Reopens the page with no profile, titles or topic; topicId 0 makes openFreeCallPage
            // pass a null Topic.
            openFreeCallPage(context, null, null, null, 0)
        }
        return true
    }
}
