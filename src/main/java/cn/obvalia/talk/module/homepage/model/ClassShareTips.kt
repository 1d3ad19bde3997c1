/*
 * Builds a ClassShareTips from a JSON object through parse, which reads each field with a default
 * when its key is absent. The four array fields are copied element by element into new lists, so
 * the constructor always gets non-null lists even when those keys are missing.
 */
package cn.obvalia.talk.module.homepage.model

import org.json.JSONObject

class ClassShareTips(val extra: ArrayList<String>?,
                     val color: ArrayList<String>?,
                     val buttontype: Int,
                     val buttontext: String,
                     val alerttext: ArrayList<String>,
                     val alertcolortext: ArrayList<String>,
                     val image: String,
                     val extrainfo: String?) {

    companion object {
        /**
         * If a key is missing or does not hold an array, its list stays empty, and a missing
         * buttontype reads as 0. An array element that is not a JSON string, such as a number,
         * makes the cast throw ClassCastException, which parse does not catch.
         */
        fun parse(data: JSONObject): ClassShareTips {
            val extra = data.optJSONArray("extra")
            val color = data.optJSONArray("color")
            val buttontype = data.optInt("buttontype")
            val buttontext = data.optString("buttontext")
            val alerttext = data.optJSONArray("alerttext")
            val alertcolortext = data.optJSONArray("alertcolortext")
            val image = data.optString("image")

            val extra0 = ArrayList<String>()
            val color0 = ArrayList<String>()
            val alerttext0 = ArrayList<String>()
            val alertcolortext0 = ArrayList<String>()
            // Order is kept: "extra":["a","b"] gives the list a, b. The next three loops do the
            // same for color, alerttext and alertcolortext.
            extra?.let {
                for (i in 0 until it.length()) {
                    val item = it.get(i)
                    extra0.add(item as String)
                }
            }

            color?.let {
                for (i in 0 until it.length()) {
                    val item = it.get(i)
                    color0.add(item as String)
                }
            }

            alerttext?.let {
                for (i in 0 until it.length()) {
                    val item = it.get(i)
                    alerttext0.add(item as String)
                }
            }

            alertcolortext?.let {
                for (i in 0 until it.length()) {
                    val item = it.get(i)
                    alertcolortext0.add(item as String)
                }
            }

            // optString never returns null, so extrainfo is non-null here although the field type
            // allows null.
            val extrainfo = data.optString("extrainfo")
            return ClassShareTips(extra0, color0, buttontype, buttontext, alerttext0, alertcolortext0, image, extrainfo)
        }
    }

}
