package cn.obvalia.talk.module.classroom.performance

import android.text.TextUtils
import cn.obvalia.talk.module.classroom.helper.NewClassRoomHelper
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.utils.AppInstanceHelper
import org.json.JSONObject

class AbnormityMonitor {
    companion object {
        /**
         * 存储的时候, 暂时就存一个数据, 就是RoomInfo
         */
        fun saveRoomInfo() {
            // The saved record is whatever appendRoomId builds from an empty param, stored as a
            // JSON string.
            val roomInfo = NewClassRoomHelper.appendRoomId(null)
            val appInstance = AppInstanceHelper.getInstance()
            appInstance.preferences.edit().putString("class_room_info", roomInfo.toString()).apply()
        }

        fun clearRoomInfo() {
            val appInstance = AppInstanceHelper.getInstance()
            // Writes an empty string rather than removing the key. reportSavedRoomInfo treats
            // empty as nothing saved.
            appInstance.preferences.edit().putString("class_room_info", "").apply()
        }

        private fun reportSavedRoomInfo() {
            val appInstance = AppInstanceHelper.getInstance()
            val savedJsonStr = appInstance.preferences.getString("class_room_info", "")
            if (!TextUtils.isEmpty(savedJsonStr)) {
                try {
                    val json = JSONObject(savedJsonStr)
                    TKLog.report(9009, Param.fromJson(json))
                    // Cleared only after the report call returns. Any exception keeps the string,
                    // so the next call tries again.
                    clearRoomInfo()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

        fun reportSavedRoomInfoAsync() {
            // Each call starts a new thread, keeping the preference read and JSON parsing off the
            // caller's thread.
            Thread {
                reportSavedRoomInfo()
            }.start()
        }
    }
}
