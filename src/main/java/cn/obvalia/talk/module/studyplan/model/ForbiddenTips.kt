/*
 * Holds alert and marquee text plus a colour string, all read from the "ent" object of a JSON
 * response.
 */
package cn.obvalia.talk.module.studyplan.model

import org.json.JSONObject

class ForbiddenTips(val needshowalert: Boolean,
                    val textmarquee: String,
                    val textalert: String,
                    val textalertcolor: String) {
    companion object {

        fun parse(jsonObject: JSONObject): ForbiddenTips? {

            var tips: ForbiddenTips? = null

            // If "ent" is missing, the call on it throws and the catch leaves null to return;
            // missing fields inside take opt defaults.
            try {
                val ent = jsonObject.optJSONObject("ent")
                val needshowalert = ent.optBoolean("needshowalert")
                val textmarquee = ent.optString("textmarquee")
                val textalert = ent.optString("textalert")
                val textalertcolor = ent.optString("textalertcolor")

                tips = ForbiddenTips(needshowalert, textmarquee, textalert, textalertcolor)

            } catch (e: Exception) {
            }
            return tips
        }
    }
}
