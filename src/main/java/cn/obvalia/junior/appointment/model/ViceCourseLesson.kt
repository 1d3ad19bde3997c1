package cn.obvalia.junior.appointment.model

import org.json.JSONObject

/**
 * One booked ("hold") record lesson of the vice course, as the hold list gives it.
 */
class ViceCourseLesson(val lessonId: Long, val courseId: Long, val title: String, val stamp: Long) {

    companion object {
        /**
         * The lessons of a hold-list answer ("ent.items"); none when the answer holds no list.
         */
        fun parseList(data: JSONObject): List<ViceCourseLesson> {
            val items = data.optJSONObject("ent")?.optJSONArray("items") ?: return emptyList()
            return (0 until items.length()).map {
                val item = items.optJSONObject(it)
                ViceCourseLesson(item.optLong("lessonid"), item.optLong("courseid"),
                        item.optString("title"), item.optLong("stamp"))
            }
        }
    }
}
