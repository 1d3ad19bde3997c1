package cn.obvalia.talk.module.homework

import org.json.JSONObject

/**
 * A kid's homework: its title, whether it is done and where it is done: a class session
 * (classId, sessionId), a route, or a picture book (from a page).
 */
class Homework {
    class PictureBook(val id: Long, val pageIndex: Int)

    var id = 0L
    var title = ""
    var isDone = false
    var classId = 0L
    var sessionId = 0L
    var routePath = ""
    var pictureBookId = 0L
    var pictureBook: PictureBook? = null

    fun parse(json: JSONObject): Homework {
        id = json.optLong("id")
        title = json.optString("title")
        isDone = json.optBoolean("done")
        classId = json.optLong("classid")
        sessionId = json.optLong("sessionid")
        routePath = json.optString("route")
        pictureBookId = json.optLong("bookid")
        pictureBook = json.optJSONObject("book")?.let { PictureBook(it.optLong("id"), it.optInt("page")) }
        return this
    }
}
