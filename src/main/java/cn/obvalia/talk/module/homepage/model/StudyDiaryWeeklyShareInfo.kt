/*
 * Reads a share prompt from the object stored under the "ent" key and returns it, or null if
 * reading throws. Scalar fields come from that nested object with fallback defaults. The
 * alertcolortext array is copied into a list of strings. The comment above the class shows the
 * nested object's expected shape.
 */
package cn.obvalia.talk.module.homepage.model

import org.json.JSONObject

/**
 * {
"alerttext":"短语句####内容分享完可获得金币",
"alertcolortext":["短语句","内容分享完可获得金币"],
"extra":"内容分享完可获得金币",
"buttontext":"去分享，领金币",
"coin":2,
"color":"内容分享完可获得金币",
"shouldreward":false,
"shouldrewardcoin": 0,
"shouleshare": false
}
 */
class StudyDiaryWeeklyShareInfo(
        var buttontext: String,
        val shouleshare: Boolean,
        val coin: Int,
        val extra: String?,
        val color: String?,
        val shouldreward: Boolean,
        val shouldrewardcoin: Int?,
        val alerttext: String,
        val alertcolortext: ArrayList<String>) {
    companion object {
        /**
         * If "ent" is missing, optJSONObject returns null and the next call throws
         * NullPointerException. That exception, and a ClassCastException from a non-string array
         * element, are both caught, and the method then returns null.
         */
        fun parse(jsonObject: JSONObject): StudyDiaryWeeklyShareInfo? {
            try {
                val jsonInfo = jsonObject.optJSONObject("ent")
                val array = jsonInfo.optJSONArray("alertcolortext")
                val colorList = ArrayList<String>()
                jsonInfo.let { it ->
                    if (array != null) {
                        // A missing or non-array alertcolortext leaves colorList empty. The
                        // two-string example above gives a two-item list in the same order.
                        for (i in 0 until array.length()) {
                            val item = array.get(i)
                            colorList.add(item as String)
                        }
                    }
                    val buttontext = it?.optString("buttontext") ?: ""
                    val shouleshare = it?.optBoolean("shouleshare") ?: false
                    val coin = it?.optInt("coin") ?: 0
                    val extra = it?.optString("extra")
                    val color = it?.optString("color")
                    val shouldreward = it?.optBoolean("shouldreward") ?: false
                    // optInt reads a missing shouldrewardcoin as 0, so the nullable constructor
                    // parameter always receives a number.
                    val shouldrewardcoin = it?.optInt("shouldrewardcoin") ?: 0
                    val alerttext = it?.optString("alerttext") ?: ""
                    return StudyDiaryWeeklyShareInfo(buttontext, shouleshare, coin, extra, color, shouldreward, shouldrewardcoin, alerttext, colorList)
                }
            } catch (e: java.lang.Exception) {

            }
            // Reached only after an exception, because the block above always returns.
            return null
        }
    }
}
