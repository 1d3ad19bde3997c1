package cn.obvalia.talk.module.tpr.model

import com.obvalia.talk.baseui.utils.list.QueryList
import org.json.JSONObject

/**
 * The teacher's TPR (picture record) video tasks of one status: 1 to upload, 3 pending review,
 * 5 passed.
 */
class TprModel(val status: Int) : QueryList() {

    /** One task: the courseware (cid) whose guide video the teacher records. */
    class Task(val taskId: Long, val courseWareId: Long, val title: String, val status: Int,
               val videoPreface: String, val video: String)

    override fun getQueryUrlSuffix() = "/rtc/generaltask/coursewarex/guide/video/task/list"

    override fun fillQueryBody(body: JSONObject) {
        super.fillQueryBody(body)
        body.put("status", status)
    }

    override fun parseItem(json: JSONObject) = Task(json.optLong("taskid"), json.optLong("cid"),
            json.optString("title"), json.optInt("status"), json.optString("videopreface"), json.optString("video"))
}
