package cn.obvalia.talk.module.classroom.leave

import android.content.Context
import com.obvalia.course.base.CoursePurchase
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.xcjk.baselogic.popup.popuplist.PopupManager
import org.json.JSONObject

/**
 * The classroom's exit: asks the server what follows the class that was left
 * ("/kidapi/classroom/afterclass/info": trial report, the order to rate, the satisfaction form and
 * the highlight) and hands it on: the teacher-leave step, then the after-class popup queue. A
 * share of the class is reported for the lesson that was left last.
 */
object ExitClassroomOperation {

    /** What follows when the teacher's class is over: the trial report, or the rating of its order. */
    interface OnTeacherLeaveClassroom {
        fun onTeacherLeaveClassroom(trialReportParam: String?, orderData: JSONObject, scheduleId: Long, ratingUrl: String?)
    }

    private var lastLessonId = 0L
    private var lastRoomId = 0L

    /** The lesson [lessonId] in room [roomId] (of [classType], on [purchase]) was left. */
    @JvmStatic
    fun onClassRoomFinished(lessonId: Long, roomId: Long, classType: Int, purchase: CoursePurchase?) {
        lastLessonId = lessonId
        lastRoomId = roomId
        val body = JSONObject().put("lessonid", lessonId).put("roomid", roomId)
        BaseServerHelper.getInstance().sendRequest("/kidapi/classroom/afterclass/info", body) { task ->
            val ent = task.response.data?.optJSONObject("ent")
            if (!task.response.success || ent == null) {
                return@sendRequest
            }
            TeacherLeaveListener(purchase, lessonId, classType).onTeacherLeaveClassroom(ent.optString("trialreport"),
                    ent.optJSONObject("order") ?: JSONObject(), ent.optLong("scheduleid"), ent.optString("ratingurl"))
            if (ent.optBoolean("enjoyset")) {
                PopupManager.instance().addPopup(2, RatingPopup(lessonId, roomId, ent.optLong("orderid")))
            }
            PopupManager.instance().addPopup(1, HighLightPopup(PopupObject(ent)))
        }
    }

    /** The class's share was sent: reported with the lesson that was left last. */
    @JvmStatic
    fun reportShareSuccess(context: Context) {
        val body = JSONObject().put("lessonid", lastLessonId).put("roomid", lastRoomId)
        BaseServerHelper.getInstance().sendRequest("/kidapi/classroom/afterclass/share/report", body) { }
    }
}
