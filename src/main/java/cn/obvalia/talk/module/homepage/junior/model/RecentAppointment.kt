/*
 * Holds one recent lesson read from a server response, plus checks on its idx, ctype and ltype
 * codes. The companion parse first caches teacher profiles in a shared static map and then builds
 * the instance. getTeacher reads from that map, so a teacher is found only after a parse has
 * supplied that profile.
 */
package cn.obvalia.talk.module.homepage.junior.model

import android.util.LongSparseArray
import com.obvalia.talk.profile.profile.ServicerProfile
import org.json.JSONObject

class RecentAppointment(val lessonid:Long,val secid:Long?,val stamp:Long,
                        val kid:Long,val teaid:Long?,val coursewareid:Long,val reviewid:Long,val previewid:Long,
                        val title:String,val reviewstatus:Int?,val idx:Int?,val ctype:Int?,val relatea:Int?,val disp:Int?,val ltype:Int?) {

    class Nextlessoninfo(val progresstitle: String,val coursewaretitle: String,val background: String
                        )

    /**
     * Not set by parse; it stays null until a caller assigns it.
     */
    var nextlessoninfo : Nextlessoninfo? = null

    /**
     * check if is in-room-evaluation
     */
    fun isEvaluation(): Boolean {
        return this.idx == 10
    }

    /**
     * check if is ai class
     */
    fun isAiClass(): Boolean {
        return this.ctype == 1
    }

    fun isViceCourse(): Boolean {
        return this.ltype == 1
    }

    /**
     * Placeholder instance with every id and code zero and an empty title.
     */
    constructor(): this(0,0,0,0,0,0,0,0,"",0,0,0,0,0,0)

    /**
     * Returns the cached profile for teaid, or null when teaid is null or no parsed response has
     * supplied a profile with that id.
     */
    fun getTeacher(): ServicerProfile? {
        teaid?.apply {
            return users.get(teaid)
        }
        return null
    }

    companion object {
        // teacher profiles collected from the "ext.users" part of parsed responses, keyed by id
        private val users : LongSparseArray<ServicerProfile> = LongSparseArray<ServicerProfile>()

        /**
         * Returns null when "ent", "classroominfos" or "ext" is missing, because the exception
         * from the chained lookups is caught. Profiles cached before that point stay in the map.
         */
        fun parse(jsonObject: JSONObject): RecentAppointment? {
            var recentAppointment : RecentAppointment? = null
            try {
                val ent = jsonObject.optJSONObject("ent")
                val classRoomInfoJson = ent.optJSONObject("classroominfos")
                val uinfo = jsonObject.optJSONObject("ext")
                val usersJson = uinfo.optJSONArray("users")
                if (usersJson != null) {
                    if (usersJson.length() > 0) {
                        for (i in 0 until usersJson.length()) {
                            val servicerProfile = ServicerProfile().parse(usersJson.optJSONObject(i))
                            // A later response with the same id overwrites the entry, and nothing
                            // here ever clears the map.
                            users.put(servicerProfile.id,servicerProfile)
                        }
                    }
                }
                // optLong and optInt give 0 for a missing key, so secid, teaid and the Int? codes
                // are never null when built here.
                val lessonid = classRoomInfoJson.optLong("lessonid")
                val secid = classRoomInfoJson.optLong("secid")
                val stamp = classRoomInfoJson.optLong("stamp")
                val kid = classRoomInfoJson.optLong("kid")
                val teaid = classRoomInfoJson.optLong("teaid")
                val coursewareid = classRoomInfoJson.optLong("coursewareid")
                val reviewid = classRoomInfoJson.optLong("reviewid")
                val previewid = classRoomInfoJson.optLong("previewid")
                val title = classRoomInfoJson.optString("title")
                val reviewstatus = classRoomInfoJson.optInt("reviewstatus")
                val idx = classRoomInfoJson.optInt("idx")
                val ctype = classRoomInfoJson.optInt("ctype") //是否为AI课
                val relatea = classRoomInfoJson.optInt("relatea")
                val disp = classRoomInfoJson.optInt("disp")
                val ltype = classRoomInfoJson.optInt("ltype")
                recentAppointment = RecentAppointment(lessonid,secid,stamp,kid,teaid,coursewareid,reviewid,previewid,title,reviewstatus,idx,ctype,relatea,disp,ltype)
            } catch (e: Exception) {

            }
            return recentAppointment
        }
    }

}
