/*
 * Shows a dialog that proposes a recommended teacher's weekly class times and lets the user edit,
 * delete, add and then submit them. A static show() inflates the layout and passes a
 * RecommendationSchedule to setData, which fills the shared items list that the RecyclerView
 * adapter renders. Tapping a row calls onItemClick, which fetches the teacher's free slots, builds
 * three nested option lists (day, hour, minute) and opens the picker; the picker callback rewrites
 * items. The agree button posts every ScheduleItem in items and, on success, stores a guide JSON
 * and opens the appointment guide page. setOnDismiss must run after the dialog is shown, because
 * every way out of the dialog dismisses through that holder.
 */
package cn.obvalia.talk.module.studyplan.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding

import cn.htjyb.image.ImageLoaders
import cn.htjyb.ui.widget.LoadingDialog
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.ViewItemBindStudyPlanTimeBinding
import cn.obvalia.talk.module.studyplan.adapter.BindStudyPlanTimeAdapter
import cn.obvalia.talk.module.studyplan.model.AppointmentString
import cn.obvalia.talk.module.studyplan.model.AppointmentTime
import cn.obvalia.talk.module.studyplan.model.BindStudyPlan
import cn.obvalia.talk.module.studyplan.model.RecommendationSchedule
import cn.obvalia.talk.module.studyplan.model.ScheduleItem
import cn.obvalia.talk.module.studyplan.model.TeacherTime
import cn.obvalia.talk.module.studyplan.utils.ScheduleTimeUtils
import cn.obvalia.talk.utils.analytics.Analytics

import com.google.gson.Gson
import com.obvalia.log.Param
import com.obvalia.network.Request
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.adapter.BindingViewHolder
import com.obvalia.talk.baseui.adapter.OnBindViewHolderListener
import com.obvalia.talk.baseui.adapter.OnItemClickListener
import com.obvalia.talk.baseui.base.BaseApp
import com.obvalia.talk.baseui.dialog.BaseDialog
import com.obvalia.talk.baseui.dialog.DialogViewHelper
import com.obvalia.talk.baseui.url.ClientUrl
import com.obvalia.talk.baseui.utils.AlertPreferences
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.utils.Logger
import com.obvalia.utils.TimeFormatter
import com.obvalia.utils.dialog.DialogHolder
import com.obvalia.utils.toast.ToastUtil

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.json.JSONArray
import org.json.JSONObject

/**
 * The inflated layout root is this view itself, and it serves as both the row click listener and
 * the row bind listener for its own adapter.
 */
class BindStudyPlanDlg : BaseDialog, OnItemClickListener<Any>, OnBindViewHolderListener {
    companion object {
        /**
         * Gson maps the JSON onto RecommendationSchedule, so the keys must match that model's
         * fields. If activity is null or its decor view is not a FrameLayout, it returns before
         * inflating, and neither the dialog nor the analytics event appears.
         */
        fun show(activity: Activity?, data: JSONObject) {
            val recommendationSchedule = Gson().fromJson(data.toString(), RecommendationSchedule::class.java)
            val decorView = activity?.window?.decorView
            if (decorView !is FrameLayout) {
                return
            }
            // Inflated with attachToRoot false, so the decor view only provides layout params and
            // the view is handed to DialogViewHelper. The layout root must be a BindStudyPlanDlg
            // or the cast throws.
            val bindStudyPlanDlg = LayoutInflater.from(activity).inflate(R.layout.dlg_bind_study_plan, decorView, false) as BindStudyPlanDlg
            val builder = DialogViewHelper.build(activity, bindStudyPlanDlg, null, false)
            bindStudyPlanDlg.setData(recommendationSchedule)
            val dialog = builder.show()
            // Must run after show() so the click handlers have a holder to dismiss.
            bindStudyPlanDlg.setOnDismiss(dialog)
            Analytics.event(activity, "Bind_Study_Plan", "首购引导固定预约页-曝光")
        }

        /**
         * Works like the JSON overload, except that setData(BindStudyPlan) sets planMode to 1 and
         * uses the plan's scheduleinfo.
         */
        fun show(activity: Activity?, data: BindStudyPlan) {
            val decorView = activity?.window?.decorView
            if (decorView !is FrameLayout) {
                return
            }
            val bindStudyPlanDlg = LayoutInflater.from(activity).inflate(R.layout.dlg_bind_study_plan, decorView, false) as BindStudyPlanDlg
            val builder = DialogViewHelper.build(activity, bindStudyPlanDlg, null, false)
            bindStudyPlanDlg.setData(data)
            val dialog = builder.show()
            bindStudyPlanDlg.setOnDismiss(dialog)
            Analytics.event(activity, "Bind_Study_Plan", "首购引导固定预约页-曝光")
        }
    }

    /**
     * Starts at 0 and is set to 1 only by setData(BindStudyPlan).
     */
    private var planMode: Int = 0
    private var studyPlan: BindStudyPlan? = null
    /**
     * Assigned in getViews; it is lateinit, so reading it before getViews has run throws.
     */
    private lateinit var adapter: BindStudyPlanTimeAdapter

    /**
     * Holds the value that builder.show() returns. It stays null until setOnDismiss runs, and
     * every dismiss goes through ?., so a dismiss requested before then does nothing.
     */
    private var onDismiss: DialogHolder? = null
    /**
     * The recommendation last given to setData. The give-up and submit paths read teaid,
     * teachername and avatar from its first item.
     */
    private var schedule : RecommendationSchedule? = null

    private var ivClose : ImageView? = null
    private var ivTeacherAvatar : ImageView? = null
    private lateinit var tvTeacherName : TextView
    private lateinit var tvDesc : TextView
    private lateinit var recyclerViewTime : RecyclerView
    private var clEditStudyPlan : View? = null
    private var clAgreeStudyPlan : View? = null
    private lateinit var tvTitleTips : TextView
    private lateinit var tvEditStudyPlan : TextView
    private lateinit var tvAgreeStudyPlan : TextView

    /**
     * Replaced on each showTimePicker call. The listeners inside the picker's custom layout reach
     * the picker through this field, not through a captured local.
     */
    private var timePicker: com.b.a.f.b_2<AppointmentString>? = null
    /**
     * Taken from startexecstamp in the free-time response and passed to ScheduleTimeUtils for both
     * the labels and the chosen stamps; it stays 0 until the first successful response.
     */
    private var startStamp : Long = 0
    /**
     * Holds ScheduleItem rows plus at most one "footer" string. getViews hands this same instance
     * to the adapter, so every mutation in this class changes the adapter's data.
     */
    private val items = ObservableArrayList<Any>()
    /**
     * Copied from the first recommended item. It is sent as teaid in the free-time request and
     * placed on every newly added ScheduleItem.
     */
    private var teacherId: Long? = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, set: AttributeSet?) : super(context, set)

    constructor(context: Context, set: AttributeSet?, i1: Int)
            : super(context, set, i1)

    constructor(context: Context, set: AttributeSet?, i1: Int, i2: Int)
            : super(context, set, i1, i2)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // bindListeners uses ?. on the container views, so a click listener is attached only to
        // views that getViews has already found.
        bindListeners()
    }

    /**
     * The lateinit views found here are later read by setData and onBindViewHolder, so this must
     * run before either of them.
     */
    override fun getViews() {
        clEditStudyPlan = findViewById(R.id.clEditStudyPlan)
        clAgreeStudyPlan = findViewById(R.id.clAgreeStudyPlan)
        ivClose = findViewById(R.id.ivClose)
        ivTeacherAvatar = findViewById(R.id.ivTeacherAvatar)
        tvTeacherName = findViewById(R.id.tvTeacherName)
        tvDesc = findViewById(R.id.tvDesc)
        recyclerViewTime = findViewById(R.id.recyclerViewTime)
        tvAgreeStudyPlan = findViewById(R.id.tvAgreeStudyPlan)
        tvEditStudyPlan = findViewById(R.id.tvEditStudyPlan)
        tvTitleTips = findViewById(R.id.tvTitleTips)

        // The tip wording depends on BaseApp.isParent(). Both variants colour part of the text
        // through a font tag that Html.fromHtml parses.
        if (BaseApp.isParent()) {
            tvTitleTips.text = Html.fromHtml("可在“我的课表”<font color='#FFE766'>随时修改</font>哦")
        } else {
            tvTitleTips.text = Html.fromHtml("可在“晨光学堂”APP<font color='#FFE766'>随时修改</font>哦")
        }

        recyclerViewTime.layoutManager = LinearLayoutManager(context)
        // The adapter receives the same items list, and this dialog is registered as both its
        // click listener and its bind listener.
        adapter = BindStudyPlanTimeAdapter(context, items)
        adapter.setOnItemClickListener(this)
        adapter.setOnBindViewHolderListener(this)
        recyclerViewTime.adapter = adapter
    }

    override fun getDialogContainer(): View? {
        return null
    }

    private fun setOnDismiss(dialog: DialogHolder) {
        onDismiss = dialog
    }

    /**
     * A null plan passes null through to the schedule overload.
     */
    private fun setData(plan: BindStudyPlan?) {
        planMode = 1
        studyPlan = plan
        setData(studyPlan?.scheduleinfo)
    }

    /**
     * Requires schedule.items to be present. Example: two recommended items give [A, B, "footer"],
     * while three or more give only the items. The first item fills the avatar, name, teacherId
     * and title; if the list is empty, the try block leaves the header blank.
     */
    private fun setData(schedule: RecommendationSchedule?) {
        this.schedule = schedule
        val data = this@BindStudyPlanDlg.schedule?.items
        if (data!!.size < 3) {
            items.addAll(data)
            items.add("footer")
        } else {
            items.addAll(data)
        }
        try {
            ImageLoaders.instance().display(data[0].avatar, ivTeacherAvatar, R.drawable.default_avatar)
            tvTeacherName.text = data[0].teachername
            teacherId = data[0].teaid
            tvDesc.text = data[0].title
            // A marquee ellipsize set in the layout only runs while the view is selected, which is
            // why isSelected is set to true.
            tvDesc.setHorizontallyScrolling(true)
            tvDesc.isSelected = true
        } catch (e: Exception) {
        }
    }

    private fun bindListeners() {
        // The give-up path stores a guide JSON with fixed 0 and an empty items array, built from
        // the first recommended teacher. It then opens the guide URL and dismisses the dialog.
        clEditStudyPlan?.setOnClickListener {
            Analytics.event(context, "reserve_teacher", "首购引导固定预约页放弃抢占按钮-点击")
            AlertPreferences.setAppointmentGuideInfo("""{ "teachId":"${schedule!!.items!![0].teaid}","name":"${schedule!!.items!![0].teachername}","avatar":"${schedule!!.items!![0].avatar}", "fixed":0,"items":[]}""")
            RouterConstants.openUrl(context as Activity, ClientUrl.kAppointmentGuide.value(), Param())
            onDismiss?.dismiss()
        }

        clAgreeStudyPlan?.setOnClickListener {
            Analytics.event(context, "Bind_Study_Plan", "用户同意学习计划推荐")

            // filterIsInstance skips the "footer" string, so only real time rows are counted
            // toward the minimum of one.
            val isValid = items.filterIsInstance<ScheduleItem>().size
            if (isValid < 1) {
                ToastUtil.show("至少添加1个时间才能锁定哦~")
            } else {
                submitSchedule()
            }
        }

        ivClose?.setOnClickListener {
            Analytics.event(context, "Bind_Study_Plan", "用户关闭弹窗")
            onDismiss?.dismiss()
        }
    }

     /**
      * The options form three levels: options2Items[i] holds the hours for day i, and
      * options3Items[i][j] holds the minutes for hour j of that day. If an earlier picker exists
      * and its e() returns true, the method returns without building a new one.
      */
     fun showTimePicker(options1Items: List<AppointmentString>, options2Items: List<List<AppointmentString>>,
                                options3Items: List<List<List<AppointmentString>>>, item: Any) {
        if (timePicker != null && timePicker!!.e()) {
            return
        }

        // Closes the loading dialog that onItemClick opened before the request.
        LoadingDialog.dismiss(context as Activity)

        // Preselection defaults to index 1 at each level. For an existing row, each index is found
        // by AppointmentString equality against item.stamp. indexOf returns -1 on no match; if a
        // -1 is then used as an index, the exception leaves the remaining levels at 1.
        var firstSelect = 1
        var secondSelect = 1
        var thirdSelect = 1
        try {
            if (item is ScheduleItem) {
                firstSelect = options1Items.indexOf(AppointmentString(
                        TimeFormatter.formatTime(ScheduleTimeUtils.getExecStamp(item.stamp,  startStamp),
                                "E(MM.dd开始)"), item.stamp))
                secondSelect = options2Items.get(firstSelect).indexOf(AppointmentString(TimeFormatter.formatTime(item.stamp * 1000, "HH"),
                        item.stamp))
                thirdSelect = options3Items.get(firstSelect).get(secondSelect).indexOf(AppointmentString(TimeFormatter.formatTime(item.stamp * 1000, "mm"),
                        item.stamp))
            }
        } catch (e: Exception) {
        }

        timePicker = com.b.a.b.a_2(context, object : com.b.a.d.d_2 {
            override fun a(options1: Int, option2: Int, options3: Int, v: View?) {
                // Edit path: the row takes its new stamp from the chosen minute value. Every
                // ScheduleItem with that stamp, including the row itself, is filtered out, and the
                // row is then put first. Example: editing B to A's time in [A, B, "footer"] gives
                // [B, "footer"].
                if (item is ScheduleItem) {
                    item.stamp = ScheduleTimeUtils.getExecStamp(options3Items[options1][option2][options3].value / 1000, startStamp)/1000
                    items[items.indexOf(item)] = item
                    val datas = items.filterIsInstance<ScheduleItem>()
                            .filter { item.stamp != it.stamp }
                    items.clear()
                    items.add(item)
                    items.addAll(datas)
                    // filterIsInstance drops the footer when the list is rebuilt, so the footer is
                    // only re-added while fewer than three entries remain.
                    if (items.size < 3 && !items.contains("footer")) {
                        items.add("footer")
                    }
                } else {
                    // Add path: when the picker was opened from the footer row, the new slot goes
                    // first and any existing row with the same stamp is dropped. Example: adding C
                    // to [A, "footer"] gives [C, A, "footer"].
                    items.remove("footer")
                    val data = ScheduleItem(teacherId, ScheduleTimeUtils.getExecStamp(options3Items[options1][option2][options3]
                            .value / 1000, startStamp) / 1000, "", "", "")
                    items.add(data)
                    val datas = items.filterIsInstance<ScheduleItem>()
                            .filter { data.stamp != it.stamp }
                    items.clear()
                    items.add(data)
                    items.addAll(datas)
                    if (items.size < 3 && !items.contains("footer")) {
                        items.add("footer")
                    }
                }
            }
        }).b(18).a(false).a(false, false, false)
                .a(firstSelect, secondSelect, thirdSelect).d(Color.parseColor("#54607E"))
                .c(Color.parseColor("#EEEEEE")).a(this)
                .a(Color.parseColor("#00000000")).a(2.3f)
                .a(R.layout.parent_view_study_plan_select_time, object : com.b.a.d.a_2 {
                    override fun a(v: View?) {
                        // The custom layout supplies cancel, confirm and delete buttons plus a
                        // time-zone label. The delete button is shown only when editing an
                        // existing ScheduleItem.
                        val tvConcel: TextView = v!!.findViewById(R.id.tvConcel)
                        val tvConfirm: TextView = v.findViewById(R.id.tvConfirm)
                        val tvDelete: TextView = v.findViewById(R.id.tvDelete)
                        if (item is ScheduleItem) {
                            tvDelete.visibility = View.VISIBLE
                        } else {
                            tvDelete.visibility = View.GONE
                        }

                        val tvTimeZone: TextView = v.findViewById(R.id.tvTimeZone)
                        tvConcel.setOnClickListener {
                            if (timePicker != null) {
                                timePicker!!.f()
                            }
                        }
                        // Confirm calls k() and then f() on the picker, in that order; cancel
                        // calls only f().
                        tvConfirm.setOnClickListener {
                            if (timePicker != null) {
                                timePicker!!.k()
                                timePicker!!.f()
                            }
                        }

                        // Delete removes the row and re-adds the footer whenever it is missing,
                        // whatever the remaining count is.
                        tvDelete.setOnClickListener {
                            Analytics.event(context, "reserve_teacher", "首购引导固定预约页删除按钮-点击")
                            items.remove(item)
                            if (!items.contains("footer") ) {
                                items.add("footer")
                            }
                            if (timePicker != null) {
                                timePicker!!.f()
                            }
                        }

                        // Labels the times with the long, non-daylight display name of the
                        // device's default time zone.
                        tvTimeZone.text = String.format(Locale.getDefault(), "所有时间均按“%s”时区显示", TimeZone.getDefault().getDisplayName(false, TimeZone.LONG))
                    }
                }).a()

        // The three option lists are attached after the picker is built, and then d() is called on
        // it.
        if (timePicker != null) {
            timePicker!!.a(options1Items, options2Items, options3Items)
        }
        timePicker?.d()
    }

    /**
     * Posts teacherId to the free-time endpoint. On a failed response, or an exception while
     * sending, only the loading dialog is closed. On success it builds the option lists and passes
     * the same item (a row or the footer string) on to showTimePicker.
     */
    fun setTimePickerData(item : Any) {
        try {
            val callback = object : Request.ResponseCallback {
                override fun onTaskFinish(request: Request) {
                    if (!request.response.success) {
                        LoadingDialog.dismiss(context as Activity)
                        return
                    }
                    val options1Items = ArrayList<AppointmentString>()
                    val options2Items = ArrayList<List<AppointmentString>>()
                    val options3Items = ArrayList<List<List<AppointmentString>>>()
                    //第一层数组 日期  第二层数组 小时  第三层数组 分钟
                    val ent = request.response.data.optJSONObject("ent")
                    val schedule = Gson().fromJson(ent.toString(), TeacherTime::class.java)
                    // startStamp must be set before showTimePicker, since both the picker callback
                    // and the labels below pass it to ScheduleTimeUtils.
                    startStamp = ent.optLong("startexecstamp")

                    val teachersScheduleList = ArrayList<TeacherTime>()
                    //按星期排序
                    for (index in 0..6) {
                        teachersScheduleList.add(TeacherTime(startStamp, ArrayList()))
                    }
                    for (item in schedule.items) {
                        val calendar = Calendar.getInstance()
                        calendar.time = Date(item.startstamp * 1000)
                        teachersScheduleList[calendar.get(Calendar.DAY_OF_WEEK) - 1].items.add(item)
                    }
                    teachersScheduleList.removeAll { it.items.size == 0 }
                    val appointmentTimeList = ArrayList<AppointmentTime>()

                    // Each day's hour list is built by scanning that day's slots once per slot.
                    // Example: slots at 09:00, 09:30 and 10:00 yield hour 09 with minutes 00 and
                    // 30, and hour 10 with minute 00. Duplicates are skipped through contains,
                    // which relies on the models' equality.
                    for (item2 in teachersScheduleList) {
                        val itemFirst = item2.items[0]
                        val calendar = Calendar.getInstance()
                        calendar.time = Date(itemFirst.startstamp * 1000)
                        val week = calendar.get(Calendar.DAY_OF_WEEK) - 1
                        //第二层
                        val appointmentHourList = ArrayList<AppointmentTime.AppointmentHour>()
                        for (item3 in item2.items) {
                            val hourString = TimeFormatter.formatTime(item3.startstamp * 1000, "HH")
                            //第三层
                            val minuteList = ArrayList<AppointmentTime.AppointmentMinute>()
                            for (item4 in item2.items) {
                                val appointmentMinute = AppointmentTime.AppointmentMinute(TimeFormatter.formatTime(
                                        item4.startstamp * 1000, "mm"),
                                        item4.startstamp * 1000)
                                val hourStringTemp = TimeFormatter.formatTime(item4.startstamp * 1000, "HH")
                                if (!minuteList.contains(appointmentMinute) && hourString == hourStringTemp) {
                                    minuteList.add(appointmentMinute)
                                }
                            }
                            // Every hour entry of a day uses the day's first slot stamp as its
                            // value. Minute values are the slot stamps multiplied by 1000.
                            val appointmentHour = AppointmentTime.AppointmentHour(hourString,
                                    itemFirst.startstamp, minuteList)
                            if (!appointmentHourList.contains(appointmentHour)) {
                                appointmentHourList.add(appointmentHour)
                            }
                        }
                        // The day label comes from ScheduleTimeUtils.getStartTime for that weekday
                        // and startStamp; its value is the day's first slot stamp.
                        val appointmentTime = AppointmentTime(TimeFormatter.formatTime(ScheduleTimeUtils.getStartTime(week, startStamp),
                                "E(MM.dd开始)"), itemFirst.startstamp, appointmentHourList)
                        appointmentTimeList.add(appointmentTime)
                    }

                    // Flattens the models into picker lists, keeping index i of options1Items
                    // aligned with index i of options2Items and options3Items.
                    for (time in appointmentTimeList) {
                        options1Items.add(AppointmentString(time.text, time.value))

                        val options2FirstItem = java.util.ArrayList<AppointmentString>()
                        val options3FirstItems = java.util.ArrayList<java.util.ArrayList<AppointmentString>>()
                        for (hour in time.hourList) {
                            options2FirstItem.add(AppointmentString(hour.text, hour.value))

                            val options3FirstItem = java.util.ArrayList<AppointmentString>()
                            for (minute in hour.minuteList) {
                                options3FirstItem.add(AppointmentString(minute.text, minute.value))
                            }
                            options3FirstItems.add(options3FirstItem)
                        }
                        options2Items.add(options2FirstItem)
                        options3Items.add(options3FirstItems)
                    }

                    this@BindStudyPlanDlg.showTimePicker(options1Items, options2Items, options3Items, item)
                }
            }

            val requester = JSONObject()
            // The recommended teacher's free times.
            requester.put("teaid", teacherId)
            BaseServerHelper.getInstance().sendRequest("/kidapi/appointment/stu/canbind/tea/get",
                    requester, callback)

        } catch (e: Exception) {
            LoadingDialog.dismiss(context as Activity)
        }
    }

    /**
     * Sends one teaid/stamp object per ScheduleItem under setinfos, along with the schedule's
     * bindsource. On success the guide JSON is stored with fixed 1 and the dialog is dismissed; on
     * failure the server's error message is shown in a toast.
     */
    fun submitSchedule() {
        try {
            val callback = object : Request.ResponseCallback {
                override fun onTaskFinish(request: Request) {
                    if (request.response.success) {
                        Logger.error("ent:" + request.response.data.optJSONObject("ent"))

                        // The guide JSON and the navigation happen only when the first row is a
                        // ScheduleItem. The dismiss below still runs either way.
                        if (items[0] is ScheduleItem) {
                            val schedule = items[0] as ScheduleItem
                            val datas = items.filterIsInstance<ScheduleItem>()
                            var jsonString = "\"items\":["
                            datas.forEach {
                                if (it is ScheduleItem) {
                                    jsonString += "{\"stamp\":${it.stamp}},"
                                }
                            }

                            // items[0] is a ScheduleItem, so at least one entry was appended and
                            // the string ends in a comma. Dropping that comma turns stamps 100 and
                            // 200 into "items":[{"stamp":100},{"stamp":200}].
                            jsonString = jsonString.subSequence(0, jsonString.length-1).toString() +"]"

                            AlertPreferences.setAppointmentGuideInfo("""{ "teachId":"${this@BindStudyPlanDlg.schedule!!.items!![0].teaid}","name":"${
                                this@BindStudyPlanDlg.schedule!!.items!![0].teachername
                            }","avatar":"${this@BindStudyPlanDlg.schedule!!.items!![0].avatar}", "fixed":1,$jsonString}""")
                            RouterConstants.openUrl(context as Activity, ClientUrl.kAppointmentGuide.value(), Param())
                        }
                        this@BindStudyPlanDlg.onDismiss?.dismiss()

                    } else {
                        ToastUtil.show(request.response.errorMessage())
                    }
                }
            }

            val requester = JSONObject()
            val data = JSONArray()
            items.filterIsInstance<ScheduleItem>().forEach {
                if (it is ScheduleItem) {
                    val item = JSONObject()
                    item.put("teaid", it.teaid)
                    item.put("stamp", it.stamp)
                    data.put(item)
                }
            }

            requester.put("setinfos", data)
            requester.put("source", schedule?.bindsource)
            BaseServerHelper.getInstance().sendRequest("/kidapi/appointment/stu/schedule/stamp/multi/set",
                    requester, callback)

        } catch (e: Exception) {
        }
    }

    override fun onItemClick(v: View, item: Any) {
        Analytics.event(context, "reserve_teacher", "首购引导固定预约页修改按钮-点击")
        // This loading dialog is closed in showTimePicker, or in setTimePickerData when the
        // request fails or throws.
        LoadingDialog.show(context as Activity)
        setTimePickerData(item)
    }

    /**
     * Only time-row bindings are filled. items[position] is cast to ScheduleItem, so the adapter
     * must use that binding only at ScheduleItem positions. Stamps are in seconds and are
     * multiplied by 1000 for formatting, giving a weekday-and-time line and a start-date line.
     */
    override fun onBindViewHolder(holder: BindingViewHolder<out ViewDataBinding>, position: Int, viewType: Int) {
        when (holder.binding) {
            is ViewItemBindStudyPlanTimeBinding -> {
                val item = holder.binding as ViewItemBindStudyPlanTimeBinding
                item.tvThirdTime.text = TimeFormatter.formatTime((items[position] as ScheduleItem).stamp * 1000, "每E HH:mm")
                item.tvStartThirdTime.text = TimeFormatter.formatTime((items[position] as ScheduleItem).stamp * 1000, "（yyyy.MM.dd开始）")
            }
        }
    }
}
