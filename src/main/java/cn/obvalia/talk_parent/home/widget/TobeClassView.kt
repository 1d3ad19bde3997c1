/*
 * Compound card for the lesson that is about to start or is in progress. initView inflates and
 * tags the layout, onFinishInflate binds it when the view comes from XML, and only after that may
 * setData run, because binding is lateinit. setData picks the time text, title and button action
 * by comparing the lesson start with the current time. The in-class button calls joinClass, which
 * shows an open-or-download dialog for customer accounts and otherwise starts the basecheck
 * request handled by BasecheckTaskCallback.
 */
package cn.obvalia.talk_parent.home.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.databinding.DataBindingUtil
import android.support.annotation.RequiresApi
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import java.text.SimpleDateFormat
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.htjyb.ui.widget.LoadingDialog
import cn.htjyb.ui.widget.WidgetUtils
import cn.obvalia.parent.home.R
import cn.obvalia.parent.home.databinding.ViewToBeClassBinding
import cn.obvalia.talk.common.AppContext
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.module.classroom.classroom.model.ClassroomEntry
import cn.obvalia.talk.module.classroom.classroom.api.ClassroomApi
import cn.obvalia.talk.module.course.model.CourseType
import cn.obvalia.talk_parent.home.model.CourseContent
import com.obvalia.analytics.Analytics
import com.obvalia.analytics.DefaultCallback
import com.obvalia.router.Router
import com.obvalia.talk.baseui.advertise.AdvertiseManager
import com.obvalia.utils.DisplayUtils

/**
 * 即将上课组合view
 */
class TobeClassView : ConstraintLayout {

    /**
     * Because inflate is given this view as root, the returned view is the layout itself, not the
     * inflated child.
     */
    private lateinit var rootView: View
    private lateinit var binding: ViewToBeClassBinding

    /**
     * Each shorter constructor delegates to the three-argument one, so initView runs once per
     * instance.
     */
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    @RequiresApi
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context?) {
        rootView = LayoutInflater.from(context).inflate(R.layout.parent_home_view_to_be_class, this)
        // data binding looks up the layout by this tag
        rootView.tag = "layout/parent_home_view_to_be_class_0"
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The !! throws if bind returns null, and every later binding access depends on this
        // having run.
        binding = DataBindingUtil.bind(rootView)!!
        // Taps on the card body are recorded but cause no action.
        binding.root.setOnClickListener(NoOpClickListener)
    }

    @SuppressLint("SimpleDateFormat")
    fun setData(courseContent: CourseContent) {
        // With no lesson the call returns early, so the text and listeners from any earlier call
        // stay.
        if (courseContent.lesson == null) {
            return
        }
        // This is the default button action; the in-class branch below can replace it.
        binding.tvPay.setOnClickListener(ScheduleClickListener)
        binding.tvPay.text = "预约课程"
        val mils = System.currentTimeMillis()
        val format = SimpleDateFormat("MM月dd日 EEEE HH:mm");
        // startTime is in seconds; multiplying by 1000L gives milliseconds as a Long, e.g.
        // 1700000000 becomes 1700000000000.
        val content = format.format(courseContent.lesson.startTime * 1000L)
        // Only a start strictly later than now counts as upcoming; a start equal to now or earlier
        // takes the in-class branch.
        if (courseContent.lesson.startTime * 1000L > mils) {
            binding.tvTime.text = content
            // Comparing with true makes a null viceCourse follow the plain-title branch.
            if (courseContent.lesson.viceCourse == true) {
                try {
                    // Only the first space-separated word is kept, e.g. the title "Unit3 Lesson2"
                    // gives "Unit3".
                    val split = courseContent.lesson.title.split(" ")
                    binding.tvTitle.text = "即将学习：能力提升课 ${split[0]}"

                }catch (e : Exception){
                    binding.tvTitle.text = "即将学习：${courseContent.lesson.title}"
                }
            } else {
                binding.tvTitle.text = "即将学习：${courseContent.lesson.title}"
            }
        } else {
            // The time text is the same formatted start in both branches; only the title prefix
            // differs.
            binding.tvTime.text = content
            // 在上课
            if (courseContent.lesson.viceCourse == true) {
                try {
                    val split = courseContent.lesson.title.split(" ")
                    binding.tvTitle.text = "正在学习：能力提升课 ${split[0]}"

                }catch (e : Exception){
                    binding.tvTitle.text = "正在学习：${courseContent.lesson.title}"
                }
            } else {
                binding.tvTitle.text = "正在学习：${courseContent.lesson.title}"
                // 如果家长开关为1，则展示看娃上课按钮
                val parent_mode = AppContext.config().getString("parent_course_monitor")
                if (parent_mode == "1") {
                    binding.tvPay.text = "看娃上课"
                    binding.tvPay.setOnClickListener(object : View.OnClickListener {
                        @AutoClick
                        override fun onClick(v: View?) {
                            AutoClickHelper.trackClick(v)
                            // The cast throws if the view was created with a context that is not
                            // an Activity. The entry is always kSingleClass, so joinClass's
                            // customer check then depends only on AppController.isCustomer().
                            joinClass(context as Activity,
                                    ClassroomEntry(courseContent.lesson.lessonId, CourseType.kSingleClass))
                        }
                    })
                }
            }
        }
        // These two listeners are set on every call, whatever the lesson state.
        binding.tvReserveList.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View?) {
                AutoClickHelper.trackClick(v)
                Router.instance().route(context as Activity, "/reserve/list/0")
            }
        })
        binding.tvAdvertise.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View?) {
                AutoClickHelper.trackClick(v)
                AdvertiseManager.launchJuniorApp(context as Activity)
            }
        })
    }

    /**
     * Starts entering the classroom for the entry, or stops at a dialog for customer accounts
     * taking a single class.
     */
    private fun joinClass(activity: Activity, entry: ClassroomEntry) {
        val params = DefaultCallback()
        params.put("lessonid", entry.lessonId)
        if (CourseType.kSingleClass == entry.courseType && AppController.isCustomer()) {
            var status_msg = ""
            var title = ""
            // The install check only chooses the dialog wording; in both cases confirming calls
            // launchJuniorApp through ClassTipDialogListener.
            val haveJunior = DisplayUtils.isAppInstalled(activity, "cn.obvalia.talk_junior")
            if (haveJunior) {
                title = activity.applicationContext.getString(cn.obvalia.talk.R.string.tips_open)
                status_msg = activity.applicationContext.getString(cn.obvalia.talk.R.string.customer_open_classroom_tips)
            } else if (!haveJunior) {
                title = activity.applicationContext.getString(cn.obvalia.talk.R.string.tips_download)
                status_msg = activity.applicationContext.getString(cn.obvalia.talk.R.string.customer_download_classroom_tips)
            }

            val alertDialog = WidgetUtils("", status_msg, activity, ClassTipDialogListener(activity))
            alertDialog.setConfirmText(title)
            alertDialog.setCancelText(activity.applicationContext.getString(cn.obvalia.talk.R.string.cancel))
            alertDialog.show()
            return
        }

        // BasecheckTaskCallback dismisses this dialog on each final outcome; it stays up while
        // retries run.
        LoadingDialog.show(activity)
        Analytics.onEvent("lesson_type_query", params)
        val startTime = System.currentTimeMillis()
        // The first attempt uses a relative path, so it goes to the current base URL. The callback
        // then retries other hosts, and the shared startTime makes its elapsed value cover all
        // attempts.
        ClassroomApi.checkLesson(entry.lessonId, "/ugc/curriculum/multiroom/lesson/basecheck", "lessonid", BasecheckTaskCallback(params, startTime, activity, entry, "lessonid"))
    }
}
