package cn.obvalia.talk.module.course.interactive_pic_book.model

import cn.htjyb.data.query.BaseQuery
import org.json.JSONObject

/**
 * The interactive picture books' reading strategies (items: [ReadStrategy]). No file names the
 * path: the server stand-in answers "/kidapi/picturebook/interactive/strategy/list".
 */
class ReadStrategyList : BaseQuery() {

    override fun getQueryUrlSuffix(): String {
        return "/kidapi/picturebook/interactive/strategy/list"
    }

    override fun parseItem(jsonObject: JSONObject): Any {
        return ReadStrategy(jsonObject.optString("title"), jsonObject.optString("cover"))
    }

    /** One strategy card: its title and picture. */
    class ReadStrategy(val title: String, val cover: String)
}
