/*
 * Declares a service, looked up through ARouter as an IProvider, that opens an online classroom
 * from an Activity and offers a separate preload call taking only a Context.
 */
package cn.obvalia.talk.module.classroom.service

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface OnlineClassService : IProvider {

    /**
     * enter online class
     */
    fun enterClassroom(activity: Activity, roomId: Long, teacherId: Long, classType: Int, isPreview: Boolean, orderId: Long,
                       isReplay: Boolean, isFullScreen: Boolean, source: String)

    fun preloadClassroom(context: Context)
}
