/*
 * Backs the junior homepage by starting several independent loads and merging their results into
 * one `AppointmentAndCourseData` for observers. The loads are three server requests (classroom,
 * vice course, trial card), a course-list query, a homework-list query and a purchase check. Each
 * completion callback caches its result, sets its own loaded flag, and, except for the trial card,
 * calls `postIfReady`, which publishes only after all five flags it checks are set. `refresh`
 * clears most flags and starts every load again. When the course list finishes, an
 * `AppointmentRequest` for the first course is also stored in `AppContext`.
 */
package cn.obvalia.talk.module.homepage.junior.viewmodel

import androidx.lifecycle.MutableLiveData
import android.text.TextUtils

import com.obvalia.talk.baseui.utils.list.QueryList
import cn.obvalia.talk.common.AppContext
import cn.obvalia.talk.module.appointment.model.AppointmentRequest
import cn.obvalia.talk.module.course.model.list.CourseList
import cn.obvalia.talk.module.course.model.Course
import cn.obvalia.talk.module.homepage.junior.model.AppointmentAndCourseData
import cn.obvalia.talk.module.homepage.junior.model.RecentAppointment
import cn.obvalia.talk.module.homepage.junior.model.TrialCardData
import cn.obvalia.talk.module.homepage.junior.model.ViceCourseData
import cn.obvalia.talk.module.homework.HomeworkList
import cn.obvalia.talk.module.trade.course.CoursePurchaseChecker
import cn.obvalia.talk.utils.analytics.Analytics

import com.obvalia.network.Request
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.talk.baseui.utils.AlertPreferences
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.TimeFormatter
import com.obvalia.utils.ContextUtil

import org.json.JSONObject

/**
 * Callbacks may arrive in any order, so the flags below are the only way to tell when a combined
 * result can be posted.
 */
class HomepageViewModel : RendaVelViewModel() {
    /**
     * Each flag becomes true when its load completes, whether it succeeded or failed, so a failed
     * load never stalls publication.
     */
    private var classroomLoaded: Boolean = false
    private var viceCourseLoaded: Boolean = false
    private var courseListLoaded: Boolean = false
    private var homeworkLoaded: Boolean = false
    private var tradeLoaded: Boolean = false
    private var trialCardLoaded: Boolean = false

    /**
     * On a failed request these keep their previous values, so an unsuccessful refresh republishes
     * the older data.
     */
    private var recentAppointment: RecentAppointment? = null
    private var viceCourseData: ViceCourseData? = null
    private var trialCardData: TrialCardData? = null
    private var hasCourseTrade: Boolean = false

    /**
     * Copied into the stored appointment request and stays 0 until `setUserId` is called, so it
     * should be set before the course list finishes loading.
     */
    private var userId: Long = 0

    /**
     * True only when a next lesson exists and the permission page was not shown within the last
     * two days.
     */
    val lessonStarted = MutableLiveData<Boolean>()
    val appointmentAndCourse = MutableLiveData<AppointmentAndCourseData>()
    /**
     * Holds an empty string whenever the apply-audition entry should not be shown.
     */
    val applyAuditionRouter = MutableLiveData<String>()

    private var courseList: CourseList? = null
    private var homeworkList: HomeworkList? = null

    init {
        val stuId = AppContext.account().userId

        // The lists are created once here; `refresh` reuses them, so their listeners are
        // registered only once.
        courseList = CourseList(stuId, 1)
        courseList?.let {
            it.setActiveOnly(true)
            it.setNotifyListUpdateWhenError(true)
            // Only the first item is needed, because `prepareAppointmentRequest` reads index 0
            // alone.
            it.setLimit(1)
            it.registerOnQueryFinishListener(object : QueryList.OnQueryFinishListener {
                override fun onQueryFinish(success: Boolean, fromCache: Boolean, errMsg: String?) {
                    courseListLoaded = true
                    postIfReady()
                    // Runs after publication and fills the shared appointment request from the
                    // first active course.
                    prepareAppointmentRequest()
                }
            })
        }

        homeworkList = HomeworkList(true)
        homeworkList?.let {
            it.setNotifyListUpdateWhenError(true)
            it.setLimit(1)
            it.registerOnQueryFinishListener(object : QueryList.OnQueryFinishListener {
                override fun onQueryFinish(success: Boolean, fromCache: Boolean, errMsg: String?) {
                    homeworkLoaded = true
                    postIfReady()
                }
            })
        }
    }

    /**
     * `tradeLoaded` is not cleared here and stays true after the first purchase check has
     * answered.
     */
    fun refresh() {
        classroomLoaded = false
        viceCourseLoaded = false
        courseListLoaded = false
        homeworkLoaded = false
        trialCardLoaded = false

        fetchClassroomInfo()
        fetchViceCourse()
        fetchTrialCard()
        homeworkList?.refresh()
        courseList?.refresh()
        CoursePurchaseChecker.check(object : CoursePurchaseChecker.OnCheckListener {
            override fun onChecked(hasBought: Boolean) {
                tradeLoaded = true
                hasCourseTrade = hasBought
                postIfReady()
            }
        })
    }

    fun setUserId(userId: Long) {
        this.userId = userId
    }

    /**
     * The stored time is what `isPermissionPageShownRecently` compares against on the next
     * classroom fetch.
     */
    fun markPermissionPageShown(time: Long) {
        AlertPreferences.putLong("sputil_tag_video_audio_permission_page", time)
    }

    private fun fetchClassroomInfo() {
        val json = JSONObject().apply {
            put("stuid", AppContext.account().userId)
        }
        Analytics.event(ContextUtil.getContext(), "Home_Kid_Page", "首页开始获取进教室接口")
        BaseServerHelper.getInstance().sendRequest("/kidapi/ugc/curriculm/record/lesson/next/classroom/info", json, object : Request.ResponseCallback {
            override fun onTaskFinish(task: Request) {
                if (task.response.success) {
                    Analytics.event(ContextUtil.getContext(), "Home_Kid_Page", "首页获取进教室接口成功")
                    var nextlessoninfo: RecentAppointment.Nextlessoninfo? = null
                    // Lesson info is read from `ext`, separately from `RecentAppointment.parse`,
                    // and attached afterwards at the step that sets the next-lesson info.
                    if (task.response.data.optJSONObject("ext").has("nextlessoninfo")) {
                        task.response.data.optJSONObject("ext").optJSONObject("nextlessoninfo")?.run {
                            val unitTitle = optString("unittitle")
                            val progressTitle = optString("subtitle")
                            val background = optString("background")
                            nextlessoninfo = RecentAppointment.Nextlessoninfo(unitTitle, progressTitle, background)
                        }
                    }
                    // An entry without any displayable text is treated as absent
                    nextlessoninfo = if (nextlessoninfo != null
                            && TextUtils.isEmpty(nextlessoninfo!!.background)
                            && TextUtils.isEmpty(nextlessoninfo!!.progresstitle)
                            && TextUtils.isEmpty(nextlessoninfo!!.coursewaretitle)) null else nextlessoninfo

                    recentAppointment = RecentAppointment.parse(task.response.data)
                    // If the main parse finds nothing but `ext` still carries `nextlessoninfo`, an
                    // empty `RecentAppointment` is created so the lesson info has somewhere to go.
                    if (recentAppointment == null && task.response.data.optJSONObject("ext").has("nextlessoninfo")) {
                        recentAppointment = RecentAppointment()
                    }
                    recentAppointment?.nextlessoninfo = nextlessoninfo
                } else {
                    Analytics.event(ContextUtil.getContext(), "Home_Kid_Page", "首页获取进教室接口失败")
                }

                // This step is reached on both branches, so the classroom flag is set even when
                // the request fails.
                classroomLoaded = true
                val currentTime = System.currentTimeMillis()
                // A missing appointment or a `lessonid` of 0 both count as no lesson to start.
                lessonStarted.postValue(!isPermissionPageShownRecently(currentTime)
                        && recentAppointment != null && recentAppointment!!.lessonid != 0L)
                postIfReady()
            }
        })
    }

    private fun fetchTrialCard() {
        val json = JSONObject().apply {
            put("stuid", AppContext.account().userId)
        }
        BaseServerHelper.getInstance().sendRequest("/teacherapi/audition/official/classcard/get", json, object : Request.ResponseCallback {
            override fun onTaskFinish(task: Request) {
                if (task.response.success) {
                    // If `ent` is missing, `run` is skipped and control falls through to the
                    // default card below.
                    task.response.data.optJSONObject("ent")?.run {
                        trialCardData = TrialCardData(
                                title = optString("title"),
                                buttonText = optString("carddesc"),
                                buttonColor = optString("cardcolour"),
                                background = optString("classimage"),
                                classStatus = optInt("classstatus"),
                                classStamp = optLong("classstamp"),
                                applyStatus = optInt("applyextrainfostatus"),
                                applyStamp = optLong("classdate"),
                                route = optString("router"),
                                cardType = optInt("cardtype", 900),
                                showFeedBack = optBoolean("isshowfeedback"),
                                feedBackRoute = optString("feedbackrouter", "")
                        )
                        // `takeIf` yields null when `isshowapplyaudition` is false, and the elvis
                        // then turns that into an empty string.
                        applyAuditionRouter.postValue(optString("applyauditionrouter", "").takeIf { optBoolean("isshowapplyaudition") } ?: "")
                        trialCardLoaded = true
                        // Returning here skips the default-card assignment that follows.
                        return
                    }
                }

                // Used both when the request fails and when `ent` is absent. No `postIfReady` call
                // follows, so the card reaches observers only with a later publication.
                trialCardData = TrialCardData.default
                applyAuditionRouter.postValue("")
                trialCardLoaded = true
            }
        })
    }

    private fun fetchViceCourse() {
        // Sent without a body. On failure `viceCourseData` keeps its earlier value.
        BaseServerHelper.getInstance().sendRequest("/kidapi/ugc/curriculm/record/lesson/lessoncn", null, object : Request.ResponseCallback {
            override fun onTaskFinish(task: Request) {
                if (task.response.success) {
                    viceCourseData = ViceCourseData.parse(task.response.data)
                }

                viceCourseLoaded = true
                postIfReady()
            }
        })
    }

    // Publishes the combined data once every request has finished
    private fun postIfReady() {
        // `trialCardLoaded` is not part of this check, so the published `trialCardData` is
        // whatever the field holds at that moment.
        if (classroomLoaded && viceCourseLoaded && courseListLoaded && homeworkLoaded && tradeLoaded) {
            appointmentAndCourse.postValue(AppointmentAndCourseData(
                    recentAppointment = recentAppointment,
                    voiceCourseData = viceCourseData,
                    courseList = courseList,
                    homeworkList = homeworkList,
                    trialCardData = trialCardData,
                    isOfficialStudent = hasCourseTrade
            ))
        }
    }

    private fun prepareAppointmentRequest() {
        // With no active course this does nothing, and any request already in `AppContext` stays
        // in place.
        if (courseList!!.itemCount() > 0) {
            val course = courseList?.itemAt(0) as Course
            // The servicer profile is built from a JSON object that carries only the servicer id.
            val request = AppointmentRequest(ServicerProfile().parse(JSONObject().put("id", course.getServicer())))
            request.courseId = course.getCourseId()
            request.purchaseId = course.getPurchaseId()
            request.courseType = course.getCourseType()
            request.userId = userId
            AppContext.appointmentRequest = request
        }
    }

    private fun isPermissionPageShownRecently(currentTime: Long): Boolean {
        // A stored value of 0 or less counts as never shown.
        val lastShownTime = AlertPreferences.getLong("sputil_tag_video_audio_permission_page")
        // For example, a page shown one day ago gives `daysBetween` = 1, which is below 2, so it
        // counts as recent and `lessonStarted` is posted as false. At two days it no longer
        // counts.
        return lastShownTime > 0 && TimeFormatter.daysBetween(lastShownTime, currentTime) < 2
    }

    companion object {
    }
}
