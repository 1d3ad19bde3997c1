package cn.obvalia.talk.module.classroom.service

import android.app.Activity
import android.content.Context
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

    override fun enterClassRoom(roomId: Long, teacherId: Long, classId: Long, flag: Int, courseType: Long, extra: Any?) {
        ARouter.getInstance().build("/onlineclass/classroom/1v1")
                .withLong("roomid", roomId)
                .withLong("teaid", teacherId)
                .withLong("classid", classId)
                .withInt("flag", flag)
                .withLong("ctype", courseType)
                .navigation()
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
}
