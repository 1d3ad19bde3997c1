/*
 * Keeps a record of the current room in preferences under "class_room_info" so it can be reported
 * later. saveRoomInfo writes the record, clearRoomInfo blanks it, and reportSavedRoomInfoAsync
 * sends any saved record on a new thread as event 9009 and then clears it.
 */
package cn.obvalia.talk.module.classroom.performance

import android.text.TextUtils
import cn.obvalia.talk.module.classroom.helper.NewClassRoomHelper
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import cn.obvalia.talk.common.AppContext
import org.json.JSONObject

class AbnormityMonitor {
    companion object {
        /**
         * 存储的时候, 暂时就存一个数据, 就是RoomInfo
         */
        fun saveRoomInfo() {
            val roomInfo = NewClassRoomHelper.appendRoomId(null)
            val preferences = AppContext.preferences()
            preferences.edit().putString("class_room_info", roomInfo.toString()).apply()
        }

        fun clearRoomInfo() {
            val preferences = AppContext.preferences()
            // The key is blanked rather than removed, and the reader treats an empty value as
            // nothing to report.
            preferences.edit().putString("class_room_info", "").apply()
        }

        private fun reportSavedRoomInfo() {
            val preferences = AppContext.preferences()
            val savedJsonStr = preferences.getString("class_room_info", "")
            if (!TextUtils.isEmpty(savedJsonStr)) {
                try {
                    val json = JSONObject(savedJsonStr)
                    TKLog.report(9009, Param.fromJson(json))
                    // The record is cleared only after the report call returns. If parsing throws,
                    // the record stays and a later call tries again.
                    clearRoomInfo()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

        fun reportSavedRoomInfoAsync() {
            Thread {
                reportSavedRoomInfo()
            }.start()
        }
    }
}
