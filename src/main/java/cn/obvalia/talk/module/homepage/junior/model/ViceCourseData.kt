/*
 * Reads two counts, lessoncn and remaincn, from the "data" object under "ent" in a response.
 */
package cn.obvalia.talk.module.homepage.junior.model

import org.json.JSONObject

class ViceCourseData(val lessoncn: Int?,val remaincn:Int?) {

    companion object {

        /**
         * Returns null if "ent" or "data" is missing, because the resulting exception is caught; a
         * missing count becomes 0, not null.
         */
        fun parse(jsonObject: JSONObject): ViceCourseData? {
            var viceCourseData: ViceCourseData? = null
            try {
                val ent = jsonObject.optJSONObject("ent")
                val dataJson = ent.optJSONObject("data")
                val lessoncn = dataJson.optInt("lessoncn")
                val remaincn = dataJson.optInt("remaincn")
                viceCourseData = ViceCourseData(lessoncn,remaincn)
            } catch (e: Exception) {

            }
            return viceCourseData
        }
    }

}
