/*
 * Routes a course call: setParam reads a servicer profile, an optional purchase and a call type
 * from the Param into fields, and startService passes them to StartCallAction.startCall. setParam
 * has to run before startService, since the profile field starts out null.
 */
package com.rendavel.freetalk.component

import android.app.Activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.freetalk.component.operation.StartCallAction
import com.obvalia.course.base.CoursePurchase
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.talk.profile.profile.ServicerProfile

@Route(path = "/freetalk/service/call/course")
class CourseCallService : RendaVelProvider() {

    private var servicerProfile: ServicerProfile? = null
    private var purchase: CoursePurchase? = null
    /**
     * Both the field and getInt fall back to 3, the same type StartCallAction uses for a purchase
     * picked from its sheet.
     */
    private var callType: Int = 3

    override fun setParam(param: Param) {
        // The safe cast leaves the field null when "profile" is missing or holds another type.
        // startService then returns false.
        servicerProfile = param.get("profile") as? ServicerProfile
        this.purchase = param.get("purchase") as? CoursePurchase
        this.callType = param.getInt("callType", 3)
    }

    override fun startService(context: Activity?): RouteResult {
        return if (servicerProfile == null || context == null) {
            RouteResult(false)
        } else {
            StartCallAction.startCall(context, servicerProfile!!, callType, purchase)
            RouteResult(true)
        }
    }

}
