/*
 * Shows the lesson highlight popup when the highlight service can be found through ARouter and the
 * popup data holds a nonzero order id. In every other case it calls onDismiss at once, so the
 * popup queue moves on without showing anything.
 */
package cn.obvalia.talk.module.classroom.leave

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.xcjk.baselogic.popup.popuplist.PopupManager.OnDialogDismiss
import com.obvalia.talk.baseservice.service.HighLightService

internal class HighLightPopup(private val popup: PopupObject) : (Activity, OnDialogDismiss) -> Unit {
    override fun invoke(activity: Activity, onDialogDismiss: OnDialogDismiss) {
        val highLightService = ARouter.getInstance().build("/junior_afterclass/service/hightlight").navigation() as? HighLightService
        val highLightOrderId = popup.data.optLong("highlightorderid")
        val highLightStuId = popup.data.optLong("highlightstuid")
        val highLightRoomId = popup.data.optLong("highlightroomid")
        val highLightLessonId = popup.data.optLong("highlightlessonid")

        // The popup is skipped when the service cast gives null or the order id is 0. Room, lesson
        // and student ids are passed on even when they are 0.
        if (highLightService != null && highLightOrderId != 0L) {
            highLightService.showHighLight(activity, highLightRoomId,
                    highLightLessonId, highLightOrderId, highLightStuId)
        } else {
            onDialogDismiss.onDismiss()
        }
    }
}
