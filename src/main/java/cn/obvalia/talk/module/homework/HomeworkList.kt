package cn.obvalia.talk.module.homework

import com.obvalia.talk.baseui.utils.list.QueryList
import org.json.JSONObject

/**
 * The signed-in kid's homework, page by page (items are [Homework]), the unfinished first when
 * [unfinishedFirst]; the answer's "ext" counts the unfinished ones. No file names its path: the
 * server stand-in answers "/kidapi/homework/list".
 */
class HomeworkList(private val unfinishedFirst: Boolean) : QueryList() {
    private var unfinished = 0

    fun unfinishedCount() = unfinished

    override fun getQueryUrlSuffix() = "/kidapi/homework/list"

    override fun fillQueryBody(body: JSONObject) {
        super.fillQueryBody(body)
        body.put("unfinishedfirst", unfinishedFirst)
    }

    override fun parseExtension(extension: JSONObject) {
        unfinished = extension.optInt("unfinished")
    }

    override fun parseItem(jsonObject: JSONObject): Any = Homework().parse(jsonObject)
}
