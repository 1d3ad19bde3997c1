package com.obvalia.talk.baseui.service

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

interface ClassRoomService : IProvider {

    /**
     * Takes no Activity, unlike the other entry points.
     */
    fun enterClassRoom(
        roomId: Long,
        teacherId: Long,
        classId: Long,
        flag: Int,
        courseType: Long,
        extra: Any?
    )

    fun enterClassRoomByLong(
        activity: Activity,
        teacherId: Long,
        classId: Long,
        flag: Int,
        courseType: Long
    )

    /**
     * Overrides inherit these defaults and cannot redeclare them, so callers may omit the last
     * three arguments.
     */
    fun enterClassRoomPicBook(
        activity: Activity,
        teacherId: Long,
        isOnly1v1: Long,
        pictureBookId: Long,
        isTestBook: Long,
        courseType: Int,
        coursewareId: Long = 0,
        isFromPictureBook: Boolean = false,
        isFromPlayTrainingCamp: Boolean = false
    )

    fun enterClassRoomRecord(
        activity: Activity,
        name: Long,
        asset: Long,
        orderNumber: Long,
        pictureBook: Long,
        teacherAsset: Long,
        pictureBookName: Long,
        isFromPictureBook: Boolean = false
    )

    /**
     * avatarName defaults to an empty string.
     */
    fun enterClassRoomPreview(
        activity: Activity,
        teacherId: Long,
        classId: Long,
        avatarName: String = ""
    )

    /** The prepare (preview) classroom of a link; query is the link's query string with its "?". */
    fun enterPrepareClass(activity: Activity, query: String)

    /** The recorded classroom of a lesson and room; query is the link's query string with its "?". */
    fun enterRecordingClass(activity: Activity, lessonId: Long, roomId: Long, query: String)

    /**
     * A classroom was left: its lesson, room, teacher, the stars given, the class kind and the
     * course: the after-class steps follow (ExitClassroomOperation).
     */
    fun onClassRoomFinished(lessonId: Long, roomId: Long, ownerId: Long, starCount: Int, classType: Int, course: Any?) {
    }
}
