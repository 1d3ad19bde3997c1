package cn.obvalia.talk.module.distribute.model

import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One lesson time (stamp in seconds) and the booking requests dispatched to the teacher for it.
 */
class DistributeItem(val stamp: Long, val requests: ArrayList<Request>) {

    /** One dispatched booking request: its id, the student and the course. */
    class Request(val dispId: Long, val studentName: String, val courseName: String)

    /** The lesson time as the list and the reject dialog show it. */
    fun time(): String = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(stamp * 1000))

    companion object {
        fun parse(json: JSONObject): DistributeItem {
            val requests = ArrayList<Request>()
            val array = json.optJSONArray("dispatches")
            for (i in 0 until (array?.length() ?: 0)) {
                val item = array!!.optJSONObject(i) ?: continue
                requests.add(Request(item.optLong("dispid"), item.optString("name"), item.optString("course")))
            }
            return DistributeItem(json.optLong("stamp"), requests)
        }
    }
}
