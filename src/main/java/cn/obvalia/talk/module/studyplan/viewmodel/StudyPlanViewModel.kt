package cn.obvalia.talk.module.studyplan.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.obvalia.talk.module.studyplan.model.ForbiddenTips
import cn.obvalia.talk.module.studyplan.model.StudyPlan
import cn.obvalia.talk.module.studyplan.model.StudyPlanItem
import cn.obvalia.talk.module.studyplan.model.TeacherSchedule
import cn.obvalia.talk.module.studyplan.model.TeacherTime
import cn.obvalia.talk.module.studyplan.model.TeacherTimeItem
import com.obvalia.talk.profile.profile.ServicerProfile
import org.json.JSONArray
import java.util.Calendar
import com.obvalia.network.Request
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONObject

/**
 * The kid's fixed weekly bookings ("study plans"), one a teacher.
 */
class StudyPlanViewModel : RendaVelViewModel() {

    val mStudyPlans = MutableLiveData<ArrayList<StudyPlan>>()

    /** Loads the plans again; a failed load keeps what is shown and tells the user why. */
    fun refresh() {
        BaseServerHelper.getInstance().sendRequest("/kidapi/appointment/stu/schedule/stamp/multi/get",
                JSONObject(), Request.ResponseCallback { task ->
            if (!task.response.success) {
                ToastUtil.show(task.response.errorMessage())
                return@ResponseCallback
            }
            val items = task.response.data.optJSONObject("ent")?.optJSONArray("items")
            val plans = ArrayList<StudyPlan>()
            for (i in 0 until (items?.length() ?: 0)) {
                val plan = items!!.getJSONObject(i)
                val lessons = plan.optJSONArray("Lessonschedulelist")
                val list = (0 until (lessons?.length() ?: 0)).map {
                    val item = lessons!!.getJSONObject(it)
                    StudyPlanItem(item.optString("Holddesc"), item.optString("Tododesc"),
                            item.optString("Todoroute"), item.optLong("Holdstamp"))
                }
                plans.add(StudyPlan(plan.optLong("Schedulestamp"), plan.optLong("Teaid"),
                        plan.optString("name"), plan.optString("avatar"), list))
            }
            mStudyPlans.value = plans
        })
    }

    private val teacherTimes = MutableLiveData<ArrayList<TeacherTime>>()
    private val teacherSchedules = MutableLiveData<ArrayList<TeacherSchedule>>()
    private val forbiddenTips = MutableLiveData<ForbiddenTips>()

    /** The teacher's bookable times of the week, one [TeacherTime] a weekday (0 Sunday .. 6 Saturday). */
    fun getTeacherTimeData() = teacherTimes

    /** The times of the teacher that the kid has fixed. */
    fun getTeacherScheduleData() = teacherSchedules

    fun getForbiddenTipsData() = forbiddenTips

    /** Loads the teacher's bookable times; those that the kid has fixed come selected. */
    fun loadTeacherTimes(teaid: Long) {
        BaseServerHelper.getInstance().sendRequest("/kidapi/appointment/stu/canbind/tea/get",
                JSONObject().put("teaid", teaid), Request.ResponseCallback { task ->
            if (!task.response.success) {
                ToastUtil.show(task.response.errorMessage())
                return@ResponseCallback
            }
            val ent = task.response.data.optJSONObject("ent") ?: JSONObject()
            val start = ent.optLong("startexecstamp")
            val days = ArrayList((0..6).map { TeacherTime(start, ArrayList()) })
            val fixed = ArrayList<TeacherSchedule>()
            val items = ent.optJSONArray("items") ?: JSONArray()
            for (i in 0 until items.length()) {
                val json = items.getJSONObject(i)
                val item = TeacherTimeItem(json.optBoolean("select"), json.optLong("startstamp"), json.optLong("scheduleTime"))
                val day = Calendar.getInstance()
                day.timeInMillis = item.startstamp * 1000
                days[day.get(Calendar.DAY_OF_WEEK) - 1].items.add(item)
                if (item.select) {
                    fixed.add(TeacherSchedule(teaid, item.startstamp, null, null))
                }
            }
            teacherTimes.value = days
            teacherSchedules.value = fixed
        })
    }

    /** The server's tips on the times that cannot be booked. */
    fun loadForbiddenTips() {
        BaseServerHelper.getInstance().sendRequest("/kidapi/appointment/stu/schedule/showswitch/get",
                JSONObject(), Request.ResponseCallback { task ->
            if (task.response.success) {
                forbiddenTips.value = ForbiddenTips.parse(task.response.data)
            }
        })
    }

    /**
     * Fixes the time with the teacher, or frees it when it is fixed: saves the teacher's fixed
     * times, then loads the times again; a refused save tells the server's reason and changes nothing.
     */
    fun switchTime(teacher: ServicerProfile, item: TeacherTimeItem, source: Int) {
        val stamps = (teacherSchedules.value ?: ArrayList()).map { it.Beginstamp }.toMutableList()
        if (!stamps.remove(item.startstamp)) {
            stamps.add(item.startstamp)
        }
        val setinfos = JSONArray()
        stamps.forEach { setinfos.put(JSONObject().put("teaid", teacher.id).put("stamp", it)) }
        BaseServerHelper.getInstance().sendRequest("/kidapi/appointment/stu/schedule/stamp/multi/set",
                JSONObject().put("teaid", teacher.id).put("setinfos", setinfos).put("source", source),
                Request.ResponseCallback { task ->
            if (!task.response.success) {
                ToastUtil.show(task.response.errorMessage())
                return@ResponseCallback
            }
            loadTeacherTimes(teacher.id)
        })
    }
}
