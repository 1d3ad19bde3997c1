package cn.obvalia.servicer.taskcenter.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * One "follow-class" recording task: the lesson to record and its state (type 1 to record,
 * 3 submitted, 4 to record again, 5 passed).
 */
class TaskItem(val title: String, val imageUrl: String, val type: Int, val courseId: Long,
               val kidId: Long, val rewardId: Long, val recordId: Long, val roomId: Long) {

    companion object {
        fun parse(json: JSONObject) = TaskItem(json.optString("title"), json.optString("cover"),
                json.optInt("type"), json.optLong("courseid"), json.optLong("kid"),
                json.optLong("rewardid"), json.optLong("recordid"), json.optLong("roomid"))

        fun parseList(array: JSONArray): List<TaskItem> =
                (0 until array.length()).mapNotNull { array.optJSONObject(it)?.let { item -> parse(item) } }
    }
}
