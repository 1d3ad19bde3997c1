/*
 * Turns one recommended-student JSON object into display fields, building the title from a
 * formatted birthday and the interval between now and the "rt" time.
 */
package cn.obvalia.talk.module.homepage.junior.model

import cn.htjyb.util.DateUtil
import cn.obvalia.talk.R
import com.obvalia.talk.baseui.base.BaseApp
import com.obvalia.utils.TimeFormatter
import org.json.JSONObject

class RecommendStudentData {

    var name = ""

    var title = ""

    var picture = ""

    var podcastId: Long = 0

    companion object {
        fun fromJson(jsonObject: JSONObject): RecommendStudentData {
            val recommendStudentData = RecommendStudentData()
            // Both "birthday" and "rt" are read as seconds and multiplied by 1000 for the
            // millisecond-based formatters; a missing key gives 0, which is the epoch.
            val birthday = DateUtil.formatDate(BaseApp.instance(), jsonObject.optLong("birthday") * 1000)
            val dateInterval = TimeFormatter.dateInterval(System.currentTimeMillis(), jsonObject.optLong("rt") * 1000)
            recommendStudentData.name = jsonObject.optString("name")
            recommendStudentData.title = BaseApp.instance().getString(R.string.junior_homepage_rendavel_student_title, birthday, dateInterval)
            recommendStudentData.picture = jsonObject.optString("pic")
            recommendStudentData.podcastId = jsonObject.optLong("lid")
            return recommendStudentData
        }
    }
}
