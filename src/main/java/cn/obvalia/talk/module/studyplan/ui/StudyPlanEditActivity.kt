/*
 * Shows a teacher's open weekly slots day by day, along with the times locked for a recurring
 * booking plan. onCreate injects the routed extras into the adapter that base setup already built,
 * observes the view model's per-weekday TeacherTime list and its TeacherSchedule list, and
 * refreshTeacher starts the loads. Day tabs move selectedDay, an index into teacherTimes from 0
 * for Sunday to 6 for Saturday, and selectDay rebinds the adapter to that day. A teacher picked on
 * another routed screen comes back through onActivityResult, which rebuilds the adapter and
 * reloads. Back and the edit button both end in confirmExit.
 */
package cn.obvalia.talk.module.studyplan.ui

import android.app.Activity
import androidx.lifecycle.Observer
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View

import com.obvalia.utils.DisplayUtils
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.image.ImageLoaders
import cn.htjyb.ui.widget.WidgetUtils
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppContext
import cn.obvalia.talk.databinding.ParentActivityStudyPlanEditBinding
import cn.obvalia.talk.module.appointment.dialog.ForbiddenTipsDialog
import cn.obvalia.talk.module.course.detail.single.official.SelectTeacherObject
import cn.obvalia.talk.module.studyplan.adapter.StudyPlanScheduleAdapter
import cn.obvalia.talk.module.studyplan.popup.SchedulePopupView
import cn.obvalia.talk.module.studyplan.model.RecommendationSchedule
import cn.obvalia.talk.module.studyplan.model.TeacherSchedule
import cn.obvalia.talk.module.studyplan.model.TeacherTime
import cn.obvalia.talk.module.studyplan.viewmodel.StudyPlanViewModel
import cn.obvalia.talk.utils.analytics.Analytics
import cn.obvalia.talk.module.studyplan.utils.ScheduleTimeUtils

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lxj.xpopup.XPopup
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseui.utils.AlertPreferences
import com.obvalia.talk.baseui.utils.text.TextSpanUtils
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.TimeFormatter
import com.obvalia.utils.callback.ClickCallback

import java.io.Serializable
import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone

import me.jessyan.autosize.utils.AutoSizeUtils

@Route(path = "/talk/parent/studyplanedit", name = "固定预约编辑页面")
class StudyPlanEditActivity : BaseBindingActivity<StudyPlanViewModel, ParentActivityStudyPlanEditBinding>(),
    View.OnClickListener, SchedulePopupView.SchedulePopupCallback, ClickCallback {
    override fun getLayoutResId(): Int {
        return R.layout.parent_activity_study_plan_edit
    }

    override fun initData(): Boolean {
        return true
    }

    override fun getViews() {

    }

    /**
     * Built in initViews and rebuilt in onActivityResult when the teacher changes. onCreate uses
     * it right after super.onCreate, so it must be assigned by then, or the lateinit access
     * throws.
     */
    private lateinit var adapter: StudyPlanScheduleAdapter
    override fun initViews() {
        // Read straight from the intent here because inject has not run yet. The adapter is
        // created with this value and with a placeholder TeacherTime that has no items, until
        // teacher times arrive.
        source = intent.getIntExtra("source",-1)
        adapter = StudyPlanScheduleAdapter(mViewModel, servicerProfile, TeacherTime(0, ArrayList()),source)
        mBindingView.recyclerView.adapter = adapter
        val gridLayoutManager =
            object : GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false) {
                // Auto measure lets the grid size itself to its content, so the list height
                // follows the number of slot rows.
                override fun isAutoMeasureEnabled(): Boolean {
                    return true
                }
            }
        // items of view type 1 take the whole row
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With a span count of 3, a type 1 item gets span 3 and every other item gets span
                // 1, so three of those fit side by side.
                return if (adapter.getItemViewType(position) == 1) {
                    gridLayoutManager.spanCount
                } else {
                    1
                }
            }

        })

        mBindingView.recyclerView.layoutManager = gridLayoutManager

        // The tips request is observed only while the preference is on. Once the dialog turns it
        // off, later launches hide the banner without observing.
        if(AlertPreferences.isForbiddenTipsEnabled()) {
            mViewModel.getForbiddenTipsData().observe(this, Observer {
                // A null result, or one with needshowalert false, hides the banner.
                if (it != null && it.needshowalert) {
                    mBindingView.constrainBannerContent.visibility = View.VISIBLE
                    mBindingView.ivBannerClose.setOnClickListener(object : View.OnClickListener {
                        @AutoClick
                        override fun onClick(v: View) {
                            mBindingView.constrainBannerContent.visibility = View.GONE
                        }
                    })
                    mBindingView.constrainBannerContent.setOnClickListener(object : View.OnClickListener {
                        @AutoClick
                        override fun onClick(v: View) {
                            // Closing this dialog hides the banner and turns the preference off,
                            // which makes the check above skip the banner on later launches.
                            ForbiddenTipsDialog.show(
                                this@StudyPlanEditActivity, it.textalert, it.textalertcolor,
                                "#FF5532"
                            ) {
                                mBindingView.constrainBannerContent.visibility = View.GONE
                                AlertPreferences.setForbiddenTipsEnabled(false)
                            }
                        }
                    })
                    mBindingView.tvBannerText.text = it.textmarquee
                    // A marquee TextView scrolls only while it is selected or focused, so these
                    // flags start the scrolling banner text.
                    mBindingView.tvBannerText.isSelected = true
                    mBindingView.tvBannerText.isFocusable = true
                    mBindingView.tvBannerText.isFocusableInTouchMode = true
                } else {
                    mBindingView.constrainBannerContent.visibility = View.GONE
                }
            })
        }else{
            mBindingView.constrainBannerContent.visibility = View.GONE
        }
    }

    override fun supportDataBinding(): Boolean {
        return true
    }

    override fun initObserver() {

    }

    override fun registerListeners() {
        mBindingView.ivBack.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        mBindingView.ivEmptyBack.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        mBindingView.tvChangeTeacher.setOnClickListener(this)
        mBindingView.vSelectTeacher.setOnClickListener(this)
        mBindingView.vMon.setOnClickListener(this)
        mBindingView.vTue.setOnClickListener(this)
        mBindingView.vWed.setOnClickListener(this)
        mBindingView.vThu.setOnClickListener(this)
        mBindingView.vFri.setOnClickListener(this)
        mBindingView.vSat.setOnClickListener(this)
        mBindingView.vSun.setOnClickListener(this)
        mBindingView.vSchedule.setOnClickListener(this)
    }

    @Autowired(name = "id")
    @JvmField
    var id: Long = 0

    @Autowired(name = "recommendationSchedule")
    @JvmField
    var recommendationSchedule: RecommendationSchedule? = null

    @Autowired(name = "servicerProfile")
    @JvmField
    var servicerProfile: ServicerProfile? = null

    /**
     * Holds one entry per weekday, indexed by selectedDay with 0 for Sunday through 6 for
     * Saturday. The teacher time observer replaces it whole.
     */
    private var teacherTimes = ArrayList<TeacherTime>()
    /**
     * Replaced by the schedule observer. Its size decides whether the schedule popup opens and
     * whether confirmExit shows the locked-times dialog.
     */
    private var teacherSchedules = ArrayList<TeacherSchedule>()
    private var selectedDay = 1//默认周一

    @AutoClick
    override fun onClick(v: View) {
        val viewId = v.id
        // Both the change link and the teacher row open the teacher picker with the shared
        // appointment request's teacher, course id and request number. The answer comes back in
        // onActivityResult. An exception while building the request ends the click without
        // navigating.
        if (viewId == R.id.tvChangeTeacher || viewId == R.id.vSelectTeacher) {
            try {
                val appointmentRequest = AppContext.appointmentRequest
                val postcard = ARouter.getInstance().build("/talk/appointment/select/single/teacher")
                postcard.withSerializable(
                    "currentTeacher",
                    appointmentRequest.currentTeacher as Serializable
                )
                postcard.withLong("courseId", appointmentRequest.courseId)
                postcard.withLong("requestNumber", appointmentRequest.requestNumber.toLong())
                postcard.withLong(
                    "from",
                    1L
                )
                postcard.navigation(this, 0)
            } catch (e: java.lang.Exception) {
            }
        } else if (viewId == R.id.v_mon) {
            // unselectDay reads selectedDay, so it must run before the new day is stored.
            // selectDay then styles the new tab and rebinds the list.
            unselectDay()
            selectedDay = 1
            selectDay()
        } else if (viewId == R.id.v_tue) {
            unselectDay()
            selectedDay = 2
            selectDay()
        } else if (viewId == R.id.v_wed) {
            unselectDay()
            selectedDay = 3
            selectDay()
        } else if (viewId == R.id.v_thu) {
            unselectDay()
            selectedDay = 4
            selectDay()
        } else if (viewId == R.id.v_fri) {
            unselectDay()
            selectedDay = 5
            selectDay()
        } else if (viewId == R.id.v_sat) {
            unselectDay()
            selectedDay = 6
            selectDay()
        } else if (viewId == R.id.v_sun) {
            unselectDay()
            // Sunday is 0, the same index that teacherTimes uses.
            selectedDay = 0
            selectDay()
        } else if (viewId == R.id.vSchedule) {
            // This activity is handed to the popup as its SchedulePopupCallback, whose onExpand
            // and onCollapse set isExpanded. While isExpanded is true, or when there are no
            // schedules, taps do nothing.
            if (teacherSchedules.size > 0 && !isExpanded) {
                XPopup.Builder(this)
                    .atView(v)
                    .asCustom(SchedulePopupView(this, teacherSchedules, mViewModel, this, servicerProfile))
                    .show()
            }
        }
    }

    /**
     * System back and both back arrows come here, log the event, then go through confirmExit
     * instead of closing directly.
     */
    override fun onBackPressed() {
        Analytics.event(this, "Bind_Study_Plan", "用户编辑后点返回")
        confirmExit()
    }

    private fun confirmExit() {
        // With no locked schedules the screen closes at once. Otherwise the count goes into a
        // dialog the user must confirm.
        if (teacherSchedules.size == 0) {
            super.onBackPressed()
        } else {
            val text = "系统已经为您锁定${teacherSchedules.size}个时间，请留意预约状态通知并督促宝贝及时上课。如果需要调整上述计划，请尽快联系您的班主任~"
            // The start index and length of the closing sentence, found by indexOf in the full
            // text, select the part drawn in main_red.
            val span = TextSpanUtils.setColorSpan(
                text.indexOf("如果需要调整上述计划，请尽快联系您的班主任~"),
                "如果需要调整上述计划，请尽快联系您的班主任~".length,
                text,
                resources.getColor(R.color.main_red)
            )
            // The dialog cannot be cancelled and shows only the confirm button. On confirm, super@
            // calls the inherited onBackPressed so that this override and its dialog do not run
            // again. A non-empty installurl is then opened, and errors there are dropped.
            WidgetUtils.showAlert(
                "固定预约成功！",
                span, this, object : WidgetUtils.DailogListener {
                    override fun onClick(agree: Boolean) {
                        if (agree) {
                            try {
                                super@StudyPlanEditActivity.onBackPressed()
                                if (!TextUtils.isEmpty(installurl)) {
                                    RouterConstants.openUrl(this@StudyPlanEditActivity, installurl, Param())
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }

                }).setCancelable(false).setConfirmText("确定").setMessageGravity(1).setCancelShown(false)
        }
    }

    /**
     * Restores the plain background and grey text on the tab held in selectedDay. A value outside
     * 0 to 6 changes nothing.
     */
    private fun unselectDay() {
        when (selectedDay) {
            0 -> {
                mBindingView.vSun.background = resources.getDrawable(R.drawable.parent_bg_study_plan_day)
                mBindingView.tvSun.setTextColor(resources.getColor(R.color.c_252525))
                mBindingView.tvSunDate.setTextColor(resources.getColor(R.color.c_ff666666))
            }
            1 -> {
                mBindingView.vMon.background = resources.getDrawable(R.drawable.parent_bg_study_plan_day)
                mBindingView.tvMon.setTextColor(resources.getColor(R.color.c_252525))
                mBindingView.tvMonDate.setTextColor(resources.getColor(R.color.c_ff666666))
            }
            2 -> {
                mBindingView.vTue.background = resources.getDrawable(R.drawable.parent_bg_study_plan_day)
                mBindingView.tvTue.setTextColor(resources.getColor(R.color.c_252525))
                mBindingView.tvTueDate.setTextColor(resources.getColor(R.color.c_ff666666))
            }
            3 -> {
                mBindingView.vWed.background = resources.getDrawable(R.drawable.parent_bg_study_plan_day)
                mBindingView.tvWed.setTextColor(resources.getColor(R.color.c_252525))
                mBindingView.tvWedDate.setTextColor(resources.getColor(R.color.c_ff666666))
            }
            4 -> {
                mBindingView.vThu.background = resources.getDrawable(R.drawable.parent_bg_study_plan_day)
                mBindingView.tvThu.setTextColor(resources.getColor(R.color.c_252525))
                mBindingView.tvThuDate.setTextColor(resources.getColor(R.color.c_ff666666))
            }
            5 -> {
                mBindingView.vFri.background = resources.getDrawable(R.drawable.parent_bg_study_plan_day)
                mBindingView.tvFri.setTextColor(resources.getColor(R.color.c_252525))
                mBindingView.tvFriDate.setTextColor(resources.getColor(R.color.c_ff666666))
            }
            6 -> {
                mBindingView.vSat.background = resources.getDrawable(R.drawable.parent_bg_study_plan_day)
                mBindingView.tvSat.setTextColor(resources.getColor(R.color.c_252525))
                mBindingView.tvSatDate.setTextColor(resources.getColor(R.color.c_ff666666))
            }
            else -> {
            }
        }
    }

    /**
     * Highlights the tab in selectedDay in white, then shows that day's start date and slots or
     * hides the list.
     */
    private fun selectDay() {
        when (selectedDay) {
            0 -> {
                mBindingView.vSun.background = resources.getDrawable(R.drawable.parent_bg_study_plan_day_select)
                mBindingView.tvSun.setTextColor(resources.getColor(R.color.c_ffffffff))
                mBindingView.tvSunDate.setTextColor(resources.getColor(R.color.c_ffffffff))
            }
            1 -> {
                mBindingView.vMon.background = resources.getDrawable(R.drawable.parent_bg_study_plan_day_select)
                mBindingView.tvMon.setTextColor(resources.getColor(R.color.c_ffffffff))
                mBindingView.tvMonDate.setTextColor(resources.getColor(R.color.c_ffffffff))
            }
            2 -> {
                mBindingView.vTue.background = resources.getDrawable(R.drawable.parent_bg_study_plan_day_select)
                mBindingView.tvTue.setTextColor(resources.getColor(R.color.c_ffffffff))
                mBindingView.tvTueDate.setTextColor(resources.getColor(R.color.c_ffffffff))
            }
            3 -> {
                mBindingView.vWed.background = resources.getDrawable(R.drawable.parent_bg_study_plan_day_select)
                mBindingView.tvWed.setTextColor(resources.getColor(R.color.c_ffffffff))
                mBindingView.tvWedDate.setTextColor(resources.getColor(R.color.c_ffffffff))
            }
            4 -> {
                mBindingView.vThu.background = resources.getDrawable(R.drawable.parent_bg_study_plan_day_select)
                mBindingView.tvThu.setTextColor(resources.getColor(R.color.c_ffffffff))
                mBindingView.tvThuDate.setTextColor(resources.getColor(R.color.c_ffffffff))
            }
            5 -> {
                mBindingView.vFri.background = resources.getDrawable(R.drawable.parent_bg_study_plan_day_select)
                mBindingView.tvFri.setTextColor(resources.getColor(R.color.c_ffffffff))
                mBindingView.tvFriDate.setTextColor(resources.getColor(R.color.c_ffffffff))
            }
            6 -> {
                mBindingView.vSat.background = resources.getDrawable(R.drawable.parent_bg_study_plan_day_select)
                mBindingView.tvSat.setTextColor(resources.getColor(R.color.c_ffffffff))
                mBindingView.tvSatDate.setTextColor(resources.getColor(R.color.c_ffffffff))
            }
            else -> {
            }

        }
        // The day is shown only if teacherTimes reaches its index and the day has slots. Before
        // any data arrives the list is empty, so for Monday, index 1, a size of 0 fails the check
        // and the list is hidden.
        if (teacherTimes.size > selectedDay &&
            teacherTimes.get(selectedDay).items.size > 0
        ) {
            // ScheduleTimeUtils derives the first date for this weekday from the day and the
            // entry's start timestamp. TimeFormatter formats it with a dash separator, and the
            // start suffix follows it.
            val date = ScheduleTimeUtils.getStartTime(
                selectedDay,
                teacherTimes.get(selectedDay).startexecstamp
            )
            mBindingView.tvStartTime.text = String.format(
                Locale.getDefault(),
                "%s%s",
                TimeFormatter.formatDate(date, "-"),
                "开始"
            )

            mBindingView.recyclerView.visibility = View.VISIBLE
            adapter.setTeacherTime(teacherTimes.get(selectedDay))
            adapter.notifyDataSetChanged()

        } else {
            mBindingView.recyclerView.visibility = View.GONE
            mBindingView.tvStartTime.text = ""
        }
    }

    /**
     * True while the schedule popup reports itself expanded. It also drives the show and hide
     * label and icon below.
     */
    private var isExpanded = false
    override fun onExpand() {
        isExpanded = true
        mBindingView.tvShow.text = "收起"
        mBindingView.ivShow.setImageDrawable(getDrawable(R.drawable.parent_icon_study_plan_edit_dismiss))
    }

    override fun onCollapse() {
        isExpanded = false
        mBindingView.tvShow.text = "展开"
        mBindingView.ivShow.setImageDrawable(getDrawable(R.drawable.parent_icon_study_plan_edit_show))
    }

    /**
     * Defaults to -1. The value 7 hides the change-teacher link in refreshTeacher, and the adapter
     * receives the value too.
     */
    @JvmField
    @Autowired(name = "source")
    var source: Int = -1

    /**
     * Opened after the user confirms the locked-times dialog. An empty string opens nothing.
     */
    @JvmField
    @Autowired(name = "installurl")
    var installurl: String = ""

    /**
     * super.onCreate must run first because the binding and the adapter are used right after it.
     * The adapter was built before inject ran, with a profile that was not yet injected, so the
     * injected profile and source are pushed into it here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        adapter.setServicerProfile(servicerProfile)
        adapter.setSource(source)
        mViewModel.getTeacherTimeData().observe(this, Observer {
            // A null value throws here through !!. The new list replaces the old one, and
            // selectDay reads it on later tab taps.
            teacherTimes = it!!
            // If any weekday has slots, the time card shows and the current day's slots load when
            // that day has some. If the current day is empty, only the start text clears and the
            // list stays visible.
            val shows = teacherTimes.any { it -> it.items.size > 0 }
            if (shows) {
                if (teacherTimes.size > selectedDay &&
                    teacherTimes.get(selectedDay).items.size > 0
                ) {
                    val date = ScheduleTimeUtils.getStartTime(
                        selectedDay,
                        teacherTimes.get(selectedDay).startexecstamp
                    )
                    mBindingView.tvStartTime.text = String.format(
                        Locale.getDefault(),
                        "%s%s",
                        TimeFormatter.formatDate(date, "-"),
                        "开始"
                    )
                    adapter.setTeacherTime(teacherTimes.get(selectedDay))
                    adapter.notifyDataSetChanged()
                } else {
                    mBindingView.tvStartTime.text = ""
                }
                // The two branches swap clNoTeacherTime and clTeacherTime, so exactly one of the
                // two cards shows.
                mBindingView.clNoTeacherTime.visibility = View.GONE
                mBindingView.clTeacherTime.visibility = View.VISIBLE
                mBindingView.recyclerView.visibility = View.VISIBLE
            } else {
                mBindingView.tvStartTime.text = ""
                mBindingView.clTeacherTime.visibility = View.GONE
                mBindingView.recyclerView.visibility = View.GONE
                // Side padding is 7dp and the top is 1dp less, which is the shadow's Y offset. At
                // density 2 that gives 14px on the sides and 12px on top.
                val padding = AutoSizeUtils.dp2px(this, 7f)
                val shadowOffset = AutoSizeUtils.dp2px(this, 1f)
                mBindingView.clNoTeacherTime.setPadding(
                    padding,
                    padding - shadowOffset,
                    padding,
                    padding
                )
                // white card background with a shadow
                ShadowDrawable.Builder(mBindingView.clNoTeacherTime)
                    .setBgColor(Color.parseColor("#ffffff"))
                    .setOffsetX(0)
                    .setOffsetY(shadowOffset)
                    .setShadowColor(DisplayUtils.getColor(this@StudyPlanEditActivity, R.color.black_10))
                    .setShadowRadius(padding)
                    .setShapeRadius(DisplayUtils.getDimension(this, R.dimen.space_10).toInt())
                    .build()
                mBindingView.clNoTeacherTime.visibility = View.VISIBLE
            }
        })

        mViewModel.getTeacherScheduleData().observe(this, Observer {
            // A count badge and the show toggle appear only when at least one schedule exists.
            // INVISIBLE hides them but keeps their layout space.
            if (it!!.size > 0) {
                mBindingView.vSelect.background =
                    resources.getDrawable(R.drawable.parent_bg_study_plan_edit_schedule)
                mBindingView.tvShow.visibility = View.VISIBLE
                mBindingView.ivShow.visibility = View.VISIBLE
                mBindingView.vScheduleCount.visibility = View.VISIBLE
                mBindingView.tvScheduleCount.visibility = View.VISIBLE
                mBindingView.tvScheduleCount.text = it.size.toString()
            } else {
                mBindingView.vSelect.background =
                    resources.getDrawable(R.drawable.parent_bg_study_plan_edit_no_schedule)
                mBindingView.tvShow.visibility = View.INVISIBLE
                mBindingView.ivShow.visibility = View.INVISIBLE
                mBindingView.vScheduleCount.visibility = View.INVISIBLE
                mBindingView.tvScheduleCount.visibility = View.INVISIBLE
            }
            // Stored after the views change, for use by the popup and by confirmExit.
            teacherSchedules = it
        })
        refreshTeacher()
    }


    /**
     * Any OK result carrying a selectTeacherObject is handled, whatever the request code. Only a
     * teacher for the same course with a different id changes anything.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val `object` = data?.getSerializableExtra("selectTeacherObject")
        if (resultCode == Activity.RESULT_OK && `object` != null) {
            val selectTeacherObject = `object` as SelectTeacherObject
            val appointmentRequest = AppContext.appointmentRequest
            if (selectTeacherObject.courseId == appointmentRequest.courseId &&
                appointmentRequest.currentTeacher.id != selectTeacherObject.teacher.id
            ) {
                this.servicerProfile = selectTeacherObject.teacher
                // The shared appointment request is updated too, so the next picker launch passes
                // the new teacher as current.
                AppContext.appointmentRequest.currentTeacher = selectTeacherObject.teacher
                refreshTeacher()
                // A fresh adapter with no slots replaces the old one. The span lookup from
                // initViews reads the adapter property, so it follows the new adapter, and slots
                // fill in when the reloaded times arrive.
                adapter = StudyPlanScheduleAdapter(
                    mViewModel,
                    servicerProfile,
                    TeacherTime(0, ArrayList()),
                    source
                )
                mBindingView.recyclerView.adapter = adapter
                ImageLoaders.instance().display(
                    servicerProfile?.avatar,
                    mBindingView.ivAvatar
                )

                mBindingView.tvTeacherName.text = servicerProfile?.name
                mBindingView.tvTeacherTitle.text = servicerProfile?.title
                mViewModel.loadTeacherTimes(servicerProfile!!.id)
            }
        }
    }

    /**
     * Shows the empty card when there is no teacher or its id is 0 or less. Otherwise it fills the
     * header and starts the teacher time and tips loads. Both branches then set up the edit
     * button, the source rule and the time zone note.
     */
    private fun refreshTeacher() {
        val teacher = servicerProfile
        if (null == teacher || teacher.id <= 0) {
            mBindingView.clRootView.visibility = View.GONE
            val padding = AutoSizeUtils.dp2px(this, 7f)
            val shadowOffset = AutoSizeUtils.dp2px(this, 1f)
            mBindingView.vEmptyContent.setPadding(
                padding,
                padding - shadowOffset,
                padding,
                padding
            )
            ShadowDrawable.Builder(mBindingView.vEmptyContent)
                .setBgColor(Color.parseColor("#ffffff"))
                .setOffsetX(0)
                .setOffsetY(shadowOffset)
                .setShadowColor(DisplayUtils.getColor(this@StudyPlanEditActivity, R.color.black_10))
                .setShadowRadius(padding)
                .setShapeRadius(DisplayUtils.getDimension(this, R.dimen.space_10).toInt())
                .build()
            mBindingView.clEmptyRootView.visibility = View.VISIBLE
        } else {
            ImageLoaders.instance().display(teacher.avatar, mBindingView.ivAvatar)
            mBindingView.tvTeacherName.text = teacher.name
            // Gender 1 puts the male icon at the end of the name and 2 puts the female icon there.
            // Any other value clears the icon, which matters when a new teacher replaces one that
            // had an icon.
            if (teacher.gender == 1) {
                mBindingView.tvTeacherName.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.male_icon,0)
            }else if(teacher.gender == 2){
                mBindingView.tvTeacherName.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.female_icon,0)
            }else{
                mBindingView.tvTeacherName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
            }
            mBindingView.tvTeacherTitle.text = teacher.title
            mBindingView.clRootView.visibility = View.VISIBLE
            mBindingView.clEmptyRootView.visibility = View.GONE
            mViewModel.loadTeacherTimes(teacher.id)
            mViewModel.loadForbiddenTips()
        }

        mBindingView.tvEdit.visibility = View.VISIBLE
        // The listener is set again on each call. Finishing the edit logs its own event and shares
        // the exit path with back.
        mBindingView.tvEdit.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View?) {
                Analytics.event(this@StudyPlanEditActivity, "Bind_Study_Plan", "用户编辑后再完成")
                confirmExit()
            }
        })
        // Nothing in this class shows the link again, so it stays hidden on a source 7 screen even
        // after a teacher change.
        if (source == 7) {
            mBindingView.tvChangeTeacher.visibility = View.GONE
        }

        // Names the device's default time zone in its long form. Passing false gives the
        // standard-time name even during daylight saving.
        mBindingView.tvStartTimeDes.text = String.format(
            Locale.getDefault(),
            "所有时间均按“%s”时区显示",
            TimeZone.getDefault().getDisplayName(false, TimeZone.LONG)
        )
    }
}
