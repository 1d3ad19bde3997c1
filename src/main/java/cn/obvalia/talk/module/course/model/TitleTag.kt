package cn.obvalia.talk.module.course.model

import org.json.JSONObject

/** A title that teachers carry ("certified", "native speaker"...): its id and name. */
class TitleTag(val id: Int, val name: String) {
    companion object {
        fun parse(json: JSONObject) = TitleTag(json.optInt("id"), json.optString("name"))
    }
}
