package cn.obvalia.talk.module.classroom.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import cn.obvalia.talk.common.AppContext
import cn.obvalia.talk.module.classroom.classroom.ClassRoomActivity
import cn.obvalia.talk.module.classroom.leave.ExitClassroomOperation
import cn.obvalia.talk.module.classroom.model.ClassRoomLesson
import cn.obvalia.talk.module.course.model.Course
import com.obvalia.course.base.CoursePurchase
import com.obvalia.talk.baseui.base.BaseApp
import org.json.JSONArray
import org.json.JSONObject
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseui.service.ClassRoomService

/**
 * The classroom service (`/talk/service/classroom`): each entry opens the classroom kind that it
 * names by the classroom engine's ARouter path, as the classroom test launcher opens them (1v1,
 * picture book, record, prepare), with the callers' values as extras under the server's names.
 */
@Route(path = "/talk/service/classroom")
class ClassRoomServiceImpl : ClassRoomService {

    override fun init(context: Context?) {
    }

    /**
     * The 1v1 classroom (`ClassRoomActivity`) of a lesson in its room with its teacher; its students
     * are the answer's users, else the signed-in user unless the teacher enters; extra is the lesson's
     * courseware id, or the lesson's answer (its start, title, course-video flag, course, course id,
     * level, users and courseware).
     */
    override fun enterClassRoom(roomId: Long, teacherId: Long, classId: Long, flag: Int, courseType: Long, extra: Any?) {
        val me = AppContext.account().userId
        val answer = extra as? JSONObject ?: JSONObject().put("coursewareid", (extra as? Number)?.toLong() ?: 0)
        val lesson = ClassRoomLesson.parse(JSONObject().put("lessonid", classId).put("roomid", roomId)
                .put("owner", teacherId).put("coursewareid", answer.optLong("coursewareid"))
                .put("stamp", answer.optLong("stamp")).put("title", answer.optString("title"))
                .put("coursevideo", answer.optBoolean("coursevideo")).put("course", answer.optJSONObject("course"))
                .put("courseid", answer.optLong("courseid")).put("level", answer.optLong("level"))
                .put("users", answer.optJSONArray("users") ?: JSONArray().apply { if (me != teacherId) put(me) }))
        val context = BaseApp.instance()
        context.startActivity(Intent(context, ClassRoomActivity::class.java).putExtra("ExtraKeyLesson", lesson)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    override fun enterClassRoomByLong(activity: Activity, teacherId: Long, classId: Long, flag: Int, courseType: Long) {
        open(activity, ARouter.getInstance().build("/onlineclass/classroom/1v1")
                .withLong("teaid", teacherId)
                .withLong("classid", classId)
                .withInt("flag", flag)
                .withLong("ctype", courseType))
    }

    /** Callers give the courseware, kid, reward, record (0 for none), lesson and room. */
    override fun enterClassRoomPicBook(activity: Activity, teacherId: Long, isOnly1v1: Long, pictureBookId: Long,
                                       isTestBook: Long, courseType: Int, coursewareId: Long,
                                       isFromPictureBook: Boolean, isFromPlayTrainingCamp: Boolean) {
        open(activity, ARouter.getInstance().build("/onlineclass/classroom/pic")
                .withLong("coursewareid", teacherId)
                .withLong("kid", isOnly1v1)
                .withLong("rewid", pictureBookId)
                .withLong("recordid", isTestBook)
                .withLong("lessonid", courseType.toLong())
                .withLong("roomid", coursewareId)
                .withBoolean("frompicturebook", isFromPictureBook)
                .withBoolean("fromtrainingcamp", isFromPlayTrainingCamp))
    }

    /** Callers give the course, kid, reward, record (0 for none), lesson (0 for none) and room. */
    override fun enterClassRoomRecord(activity: Activity, name: Long, asset: Long, orderNumber: Long, pictureBook: Long,
                                      teacherAsset: Long, pictureBookName: Long, isFromPictureBook: Boolean) {
        open(activity, ARouter.getInstance().build("/onlineclass/classroom/record")
                .withLong("courseid", name)
                .withLong("kid", asset)
                .withLong("rewid", orderNumber)
                .withLong("recordid", pictureBook)
                .withLong("lessonid", teacherAsset)
                .withLong("roomid", pictureBookName)
                .withBoolean("frompicturebook", isFromPictureBook))
    }

    /** Callers give the preview and the lesson. */
    override fun enterClassRoomPreview(activity: Activity, teacherId: Long, classId: Long, avatarName: String) {
        open(activity, ARouter.getInstance().build("/onlineclass/classroom/prepare")
                .withLong("previewid", teacherId)
                .withLong("lessonid", classId)
                .withString("avatar", avatarName))
    }

    override fun enterPrepareClass(activity: Activity, query: String) {
        open(activity, ARouter.getInstance().build("/onlineclass/classroom/prepare")
                .withString("query", query))
    }

    override fun enterRecordingClass(activity: Activity, lessonId: Long, roomId: Long, query: String) {
        open(activity, ARouter.getInstance().build("/onlineclass/classroom/record")
                .withLong("lessonid", lessonId)
                .withLong("roomid", roomId)
                .withString("query", query))
    }

    private fun open(activity: Activity, postcard: Postcard) {
        postcard.navigation(activity)
    }

    /** The after-class steps of the lesson that was left, on its course (a `Course`). */
    override fun onClassRoomFinished(lessonId: Long, roomId: Long, ownerId: Long, starCount: Int, classType: Int, course: Any?) {
        val purchase = (course as? Course)?.let { CoursePurchase(it, null) }
        ExitClassroomOperation.onClassRoomFinished(lessonId, roomId, classType, purchase)
    }
}
