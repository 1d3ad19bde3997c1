package cn.obvalia.talk.module.course.model

import org.json.JSONObject

/** A country that a course's teachers come from: its code (the filter's value) and name. */
class CountryItem(val code: String, val name: String) {
    companion object {
        fun parse(json: JSONObject) = CountryItem(json.optString("code"), json.optString("name"))
    }
}
