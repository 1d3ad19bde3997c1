package cn.obvalia.talk.module.classroom.helper

import cn.obvalia.talk.utils.record.ClassRoomRecorder
import com.obvalia.log.Param

/**
 * The classroom that is open now (the room that [ClassRoomRecorder] marks), for the reports that
 * name it.
 */
object NewClassRoomHelper {

    /** The param (a new one when null) with the current room's id as "roomId" (0 when none is open). */
    @JvmStatic
    fun appendRoomId(param: Param?): Param = (param ?: Param()).put("roomId", ClassRoomRecorder.getRoomId())
}
