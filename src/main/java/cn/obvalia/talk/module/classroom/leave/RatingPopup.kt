/*
 * Asks the user to rate the lesson. It logs the popup to analytics and to TKLog, opens the
 * enjoy-sets route with the lesson and room ids, and hands the route's answer to
 * RatingResponseCallback, which carries the queue's dismiss handle on to the submit step.
 */
package cn.obvalia.talk.module.classroom.leave

import android.app.Activity
import com.obvalia.data.UMAnalyticsHelper
import com.xcjk.baselogic.popup.popuplist.PopupManager.OnDialogDismiss
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.route.RouterConstants

/**
 * 服务评价
 */
internal class RatingPopup(private val lessonId: Long,
                           private val roomId: Long,
                           private val orderId: Long) : (Activity, OnDialogDismiss) -> Unit {
    /**
     * orderId is not put into the route parameters; it only travels to the callback, which needs
     * it for the submit request.
     */
    override fun invoke(activity: Activity, onDialogDismiss: OnDialogDismiss) {
        UMAnalyticsHelper.onEvent(activity, "Home_Kid_Page", "满意度弹出")
        TKLog.logEvent("student_trial_report", "request-popup-enjoyset")
        val param = Param().apply {
            put("lessonId", lessonId)
            put("roomId", roomId)
        }

        val result = RouterConstants.openRoute(activity, "/junior_afterclass/service/show_enjoy_sets", param)
        // A callback is set only when the route opens. Otherwise the queue is told at once.
        if (result.isSuccess) {
            result.setCallback(RatingResponseCallback(activity, lessonId, orderId, onDialogDismiss))
        } else {
            onDialogDismiss.onDismiss()
        }
    }
}
