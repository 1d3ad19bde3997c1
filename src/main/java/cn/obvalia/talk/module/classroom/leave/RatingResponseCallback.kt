/*
 * Receives the rating page's result. On success it reads the two ratings and the reason and
 * submits them through OrderOperation.setEnjoySet, passing RatingSubmitCallback so the queue is
 * dismissed once the request finishes. On a failed or cancelled page it dismisses right away.
 */
package cn.obvalia.talk.module.classroom.leave

import android.app.Activity
import cn.obvalia.talk.module.order.operation.OrderOperation
import com.xcjk.baselogic.popup.popuplist.PopupManager.OnDialogDismiss
import org.json.JSONObject

internal class RatingResponseCallback(private val activity: Activity,
                                      private val lessonId: Long,
                                      private val orderId: Long,
                                      private val dismiss: OnDialogDismiss) : (Boolean, JSONObject?) -> Unit {
    override fun invoke(succeed: Boolean, param: JSONObject?) = handleRatingResponse(succeed, param)
    /**
     * 满意度弹窗回调
     */
    private fun handleRatingResponse(succeed: Boolean, param: JSONObject?) {
        if (succeed) {
            // A null param or a missing key gives a rating of 0, and reason stays null when param
            // is null.
            val teacherRating = param?.optInt("teacherRating") ?: 0
            val courseWareRating = param?.optInt("courseWareRating") ?: 0
            val reason = param?.optString("reason")
            OrderOperation.setEnjoySet(activity, lessonId, orderId, teacherRating, courseWareRating, reason, RatingSubmitCallback(dismiss))
        } else {
            dismiss.onDismiss()
        }
    }
}
