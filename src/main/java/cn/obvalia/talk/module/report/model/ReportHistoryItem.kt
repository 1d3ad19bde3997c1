package cn.obvalia.talk.module.report.model

import com.obvalia.talk.baseui.utils.list.QueryList
import org.json.JSONObject

/**
 * The reports about one student, newest first, page by page: the signed-in teacher's only
 * ([currentOnly]) or every teacher's. Each item is a report (reason, lessonid, ct in seconds).
 */
class ReportHistoryItem(private val studentId: Long) : QueryList() {
    var currentOnly = false

    override fun getQueryUrlSuffix() = "/profile/member/report/list"

    override fun fillQueryBody(body: JSONObject) {
        super.fillQueryBody(body)
        body.put("uid", studentId).put("mine", currentOnly)
    }

    override fun parseItem(jsonObject: JSONObject): Any = jsonObject
}
