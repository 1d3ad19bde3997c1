package com.obvalia.talk.baseservice.service

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouteResult

/**
 * A service that a route opens (ARouter provider): it gets the route's values, then is started
 * from the activity that opened it.
 */
abstract class RendaVelProvider : IProvider {

    override fun init(context: Context?) {
    }

    abstract fun setParam(param: Param)

    abstract fun startService(activity: Activity?): RouteResult

    /** What the route asks the service to do (its "action" value); empty for its main job. */
    var action: String = ""
}
