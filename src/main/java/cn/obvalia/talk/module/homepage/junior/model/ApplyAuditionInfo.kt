/*
 * Holds one audition application record, which can only be built through the companion parse
 * because the constructor is private. parse reads each key with JSONObject opt getters, so a
 * missing key gives 0, false or an empty string instead of throwing. The values are passed to the
 * constructor by position.
 */
package cn.obvalia.talk.module.homepage.junior.model

import org.json.JSONObject

/**
 *@flowcode 流程码
 *@salephone 销售电话
 *@salename 销售姓名
 *@level 级别
 *@isreport 课程是否有报告
 *@isfeedback 是否反馈过了
 *@trailFeedback 试听反馈
 *@hasHomework 作业是否完成
 *@homeworkUrl 作业URL
 */

class ApplyAuditionInfo private constructor(
        var flowcode: Int,
        val salephone: String?,
        val salename: String?,
        val level: String?,
        val isreport: Boolean?,
        val lessonid: Long,
        val aid: Long,
        val isfeedback: Boolean?,
        val trailFeedback: String,
        val hasHomework: Boolean,
        val homeworkUrl: String) {
    companion object {
        fun parse(data: JSONObject): ApplyAuditionInfo {
            val flowcode = data.optInt("flowcode")
            val salePhone = data.optString("salephone")
            val saleName = data.optString("salename")
            val level = data.optString("level")
            val isReport = data.optBoolean("isreport")
            val lessonId = data.optLong("lessonid")
            val aid = data.optLong("aid")
            val isFeedback = data.optBoolean("isfeedback")
            val trail = data.optString("trailfeedback", "")
            // The JSON key homeworkisfinish feeds hasHomework, while trailfeedback and homeworkurl
            // map to differently cased properties.
            val isFinish = data.optBoolean("homeworkisfinish", false)
            val homeworkUrl = data.optString("homeworkurl", "")
            return ApplyAuditionInfo(
                    flowcode,
                    salePhone,
                    saleName,
                    level,
                    isReport,
                    lessonId,
                    aid,
                    isFeedback,
                    trail,
                    isFinish,
                    homeworkUrl)
        }
    }

    /**
     * parse never sets this, so every parsed instance starts as false until a caller changes it.
     */
    var isOfficialStudent = false
}
