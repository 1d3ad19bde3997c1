/*
 * Routes free-talk requests: setParam copies the topic id, both topic titles and the servicer
 * profile from the Param. startService, chosen by the inherited action string, either starts a
 * free call through StartCallAction.startFreeCall or reports whether a call is current. Without a
 * prior setParam the fields keep their defaults, so a start with no current call and a signed-in
 * user returns false for the null profile.
 */
package com.rendavel.freetalk.component

import android.app.Activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.freetalk.component.operation.StartCallAction
import cn.obvalia.talk.common.AppContext
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.talk.profile.profile.ServicerProfile

@Route(path = "/freetalk/service/call/free")
class FreeTalkService : RendaVelProvider() {
    /**
     * A topicId of 0 makes the call page open without a topic.
     */
    private var topicId: Long = 0
    private var topicTitleCn :String = ""
    private var topicTitleEn: String = ""
    private var servicerProfile: ServicerProfile? = null

    override fun setParam(param: Param) {
        topicId = param.getLong("topicId")
        topicTitleCn = param.getString("topicTitleCn", "")
        topicTitleEn = param.getString("topicTitleEn", "")
        servicerProfile = param.get("servicerProfile") as? ServicerProfile
    }

    override fun startService(context: Activity?): RouteResult {
        // The empty action and "call" run the same start path. "isBusy" starts nothing and only
        // reports whether a call is current. Any other action gives false.
        return when(action) {
            "" -> {
                // A null context skips startFreeCall and gives false; this branch and the "call"
                // branch are otherwise identical.
                val result = context?.let {
                    StartCallAction.startFreeCall(it, servicerProfile, topicTitleCn, topicTitleEn, topicId)
                } ?: false
                RouteResult(result)
            }
            "call" -> {
                val result = context?.let {
                    StartCallAction.startFreeCall(it, servicerProfile, topicTitleCn, topicTitleEn, topicId)
                } ?: false
                RouteResult(result)
            }
            "isBusy" -> {
                RouteResult(AppContext.callManager().getCurrentSession() != null)
            }

            else -> {
                RouteResult(false)
            }
        }
    }



}
