/*
 * Shows a trial-lesson progress card with three parts: a shadowed container, a level-test row and
 * an advisor contact row, plus a status area whose content depends on the flowcode of an
 * ApplyAuditionInfo. The constructor inflates the layout and reads the shadow attributes.
 * onFinishInflate binds the views and draws the shadow, and setData must come after it because it
 * uses the binding. Each setData call first undoes titles and listeners an earlier call may have
 * changed, then sets texts, visibilities and click handlers. The enter-classroom button runs
 * checkLessonAndEnter, which either offers a dialog to open or download another app or starts a
 * lesson check answered by BaseCheckCallback.
 */
package cn.obvalia.talk_parent.home.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.obvalia.utils.DisplayUtils
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.htjyb.ui.widget.LoadingDialog
import cn.htjyb.ui.widget.WidgetUtils
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.parent.home.R
import cn.obvalia.parent.home.databinding.ParentHomeViewAppointmentProcessBinding
import cn.obvalia.talk.common.AppContext
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.module.classroom.classroom.api.ClassroomApi
import cn.obvalia.talk.module.classroom.classroom.model.ClassroomLesson
import cn.obvalia.talk.module.course.model.CourseType
import cn.obvalia.talk.module.homepage.model.ApplyAuditionInfo

import com.obvalia.router.Router
import com.obvalia.stat.Analytics
import com.obvalia.stat.DefaultCallback
import com.obvalia.talk.baseui.advertise.JuniorAppHelper
import com.obvalia.talk.baseui.common.ClientUrl
import com.obvalia.talk.baseui.common.FileOpenHelper
import com.obvalia.talk.baseui.dialog.CommonDialog
import com.obvalia.utils.PackageUtils

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Several click handlers cast mContext or context to Activity, so the view must be created with an
 * Activity context or those taps throw ClassCastException.
 */
class AppointmentProcessView : FrameLayout {


    private lateinit var rootView: View
    private lateinit var binding: ParentHomeViewAppointmentProcessBinding

    private var padding = 0
    var mContext: Context
    /**
     * Shadow size and shift in pixels from the styled attributes, all defaulting to 0;
     * onFinishInflate uses them for both the container padding and the ShadowDrawable.
     */
    private var shadowWidth = 0
    private var offsetX = 0
    private var offsetY = 0
    /**
     * Keeps the level-test title as the layout set it, so setData can restore it after the 1003
     * report branch replaced it.
     */
    private var levelTestTitle: CharSequence = ""

    @JvmOverloads
    constructor(mContext: Context, attrs: AttributeSet? = null, defStypleAttr: Int = 0, defStyleRes: Int = 0) : super(
        mContext,
        attrs,
        defStypleAttr,
        defStyleRes
    ) {
        // Holds the same object that super stores as View.context; handlers below use both names
        // interchangeably.
        this.mContext = mContext
        initAttributes(context, attrs)
    }

    @SuppressLint("CustomViewStyleable")
    private fun initAttributes(context: Context, attrs: AttributeSet?) {

        // With attachToRoot, inflate returns this FrameLayout itself, so rootView is this view
        // holding the inflated children.
        rootView =
            LayoutInflater.from(context).inflate(R.layout.parent_home_view_appointment_process, this)
        // DataBindingUtil.bind in onFinishInflate looks up the generated binding by this tag, so
        // it has to match the layout name.
        rootView.tag = "layout/parent_home_view_appointment_process_0"
        if (attrs != null) {
            // Values come only from XML attributes; without attrs every shadow value stays 0, so
            // the card gets no padding and no shadow shift.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RendaVelCardView)
            if (typedArray != null) {
                padding = typedArray.getDimensionPixelSize(
                    R.styleable.RendaVelCardView_padding,
                    DisplayUtils.getDimension(context, R.dimen.space_15).toInt()
                )
                offsetX = typedArray.getDimensionPixelSize(R.styleable.RendaVelCardView_offset_x, 0)
                offsetY = typedArray.getDimensionPixelSize(R.styleable.RendaVelCardView_offset_y, 0)
                shadowWidth =
                    typedArray.getDimensionPixelSize(R.styleable.RendaVelCardView_shadow_width, 0)
                // The TypedArray is returned for reuse here and must not be read afterwards.
                typedArray.recycle()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The !! throws if no binding matches the tag. onFinishInflate runs only for XML
        // inflation, so a view built in code never sets binding and setData would fail.
        binding = DataBindingUtil.bind(rootView)!!
        levelTestTitle = binding.tvProcessLevelTest.text
        // Left and top subtract the offsets while right and bottom get the full width; with
        // shadowWidth 10, offsetX 4 and offsetY 6 the padding is left 6, top 4, right 10, bottom
        // 10.
        binding.cardContainer.setPadding(
            shadowWidth - offsetX,
            shadowWidth - offsetY,
            shadowWidth - 0,
            shadowWidth - 0
        )
        // The same offsets and shadowWidth as the padding above feed the shadow, drawn behind a
        // white rounded background on cardContainer.
        ShadowDrawable.Builder(binding.cardContainer)
            .setBgColor(Color.parseColor("#ffffff"))
            .setOffsetX(offsetX)
            .setOffsetY(offsetY)
            .setShadowColor(DisplayUtils.getColor(context, R.color.black_10))
            .setShadowRadius(shadowWidth)
            .setShapeRadius(DisplayUtils.getDimension(context, R.dimen.space_10).toInt()).build()
    }

    @SuppressLint("SetTextI18n")
    fun setData(info: ApplyAuditionInfo) {
        // The view can be bound more than once, so this clears the tips listener set by the 1002
        // or 1006 branches and restores the title replaced by the 1003 branch.
        binding.tvProcessTips.setOnClickListener(null)
        binding.tvProcessLevelTest.text = levelTestTitle
        if (AppController.isParent()) {
            binding.tvProcessCourseTips.text = resources.getString(R.string.talk_all_parent_homepage_course_tips)
        }
        // An empty or null level means no test yet, so the button opens the test page; otherwise
        // it opens the result page and the tips show the level.
        if (TextUtils.isEmpty(info.level)) {
            binding.tvProcessLevelTestGo.text = "开始测试"
            binding.tvProcessLevelTestGo.setOnClickListener(object : View.OnClickListener {
                @AutoClick
                override fun onClick(v: View) {
                    AutoClickHelper.trackClick(v)
                    try {
                        // The page address is URL-encoded so it survives intact as the value of
                        // the url query parameter of the /web route.
                        Router.getInstance().route(mContext as Activity, "/web?url=${URLEncoder.encode(ClientUrl.kHomePageLevelTest.value(), "utf-8")}")
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                }
            })
            binding.tvProcessLevelTestTips.text = resources.getString(R.string.talk_all_junior_homepage_level_tips)
        } else {
            binding.tvProcessLevelTestGo.text = resources.getString(R.string.talk_all_junior_homepage_look_test_result)
            binding.tvProcessLevelTestGo.setOnClickListener(object : View.OnClickListener {
                @AutoClick
                override fun onClick(v: View) {
                    AutoClickHelper.trackClick(v)
                    try {
                        Router.getInstance().route(mContext as Activity, "/web?url=${URLEncoder.encode(ClientUrl.kHomePageLevelTestResult.value(), "utf-8")}")
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                }
            })
            binding.tvProcessLevelTestTips.text = "测试结果：${info.level}"
        }
        // The call button appears only when both the advisor name and phone are non-empty;
        // otherwise the row shows an arranging message.
        if (!TextUtils.isEmpty(info.salename) && !TextUtils.isEmpty(info.salephone)) {
            binding.tvProcessTeacherGo.visibility = View.VISIBLE
            binding.ivProcessTeacherGo.visibility = View.VISIBLE
            binding.tvProcessTeacherGo.setOnClickListener(object : View.OnClickListener {
                @AutoClick
                override fun onClick(v: View) {
                    AutoClickHelper.trackClick(v)
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:" + info.salephone)
                    // resolveActivityInfo returns null when no installed activity handles the dial
                    // intent; then only an Activity context gets a dialog, and any other context
                    // gets no response.
                    val resolved: Any? = intent.resolveActivityInfo(mContext.packageManager, 131072)
                    if (resolved != null) {
                        mContext.startActivity(intent)
                    } else if (mContext is Activity) {
                        // no dialer available, show the number instead
                        CommonDialog.Builder(mContext as Activity).setMessage(info.salename + "老师: " + info.salephone).show()
                    }
                }
            })
            binding.tvProcessTeacherTips.text = info.salename
        } else {
            binding.tvProcessTeacherGo.visibility = View.GONE
            binding.ivProcessTeacherGo.visibility = View.GONE
            binding.tvProcessTeacherTips.text = resources.getString(R.string.talk_all_junior_homepage_arranging)
        }
        // Only 1001, 1002, 1003, 1005 and 1006 are handled; any other flowcode leaves the
        // sections' visibilities and status text as an earlier call set them.
        when (info.flowcode) {
            // Application accepted: the course and level-test sections show, and the tips text
            // depends on whether the user is a parent.
            1001 -> {
                binding.constraintProcessCourse.visibility = View.VISIBLE
                binding.ivGoJunior.visibility = View.GONE
                binding.constraintProcessLevelTest.visibility = View.VISIBLE
                binding.tvProcessTips.visibility = View.VISIBLE
                binding.constraintProcessTips.visibility = View.GONE
                binding.tvProcessStatus.text = resources.getString(R.string.talk_all_junior_homepage_apply_audition_success)
                if (AppController.isParent()) {
                    binding.tvProcessTips.text = resources.getString(R.string.talk_all_parent_homepage_apply_audition_ai)
                } else {
                    binding.tvProcessTips.text = resources.getString(R.string.talk_all_junior_homepage_apply_audition_ai)
                }
                binding.ivProcessTips.visibility = View.VISIBLE
                binding.tvGo.visibility = View.GONE
                AppContext.getImageLoader().load(R.drawable.icon_junior_homepage_apply_appointment, binding.ivProcessTips)
            }
            // Course ready: the course section hides and the junior-app arrow shows; only for
            // parents does tapping the tips open that app.
            1002 -> {
                binding.constraintProcessCourse.visibility = View.GONE
                binding.constraintProcessLevelTest.visibility = View.VISIBLE
                binding.ivGoJunior.visibility = View.VISIBLE
                binding.tvProcessTips.visibility = View.VISIBLE
                binding.constraintProcessTips.visibility = View.GONE
                binding.tvProcessStatus.text = resources.getString(R.string.talk_all_junior_homepage_course_ready)
                if (AppController.isParent()) {
                    binding.tvProcessTips.text = resources.getString(R.string.talk_all_parent_homepage_classroom)
                    binding.tvProcessTips.setOnClickListener(object : View.OnClickListener {
                        @AutoClick
                        override fun onClick(v: View) {
                            AutoClickHelper.trackClick(v)
                            JuniorAppHelper.openJuniorApp(context as Activity)
                        }
                    })
                } else {
                    binding.tvProcessTips.text = resources.getString(R.string.talk_all_junior_homepage_classroom)
                }
                binding.ivProcessTips.visibility = View.VISIBLE
                binding.tvGo.visibility = View.GONE
                AppContext.getImageLoader().load(R.drawable.icon_junior_homepage_ready_class, binding.ivProcessTips)
            }
            // Course finished: the tips area shows either a fixed message or a feedback container,
            // depending on isfeedback.
            1003 -> {
                binding.constraintProcessCourse.visibility = View.GONE
                binding.ivGoJunior.visibility = View.GONE
                // isfeedback must be non-null for flowcode 1003, since !! throws otherwise.
                if (info.isfeedback!!) {
                    binding.tvProcessTips.visibility = View.VISIBLE
                    binding.constraintProcessTips.visibility = View.GONE
                    binding.tvProcessTips.text = resources.getString(R.string.talk_all_junior_homepage_feedback_over)
                } else {
                    // INVISIBLE keeps the text's space in the layout, unlike GONE, while the
                    // feedback container takes its place.
                    binding.tvProcessTips.visibility = View.INVISIBLE
                    binding.constraintProcessTips.visibility = View.VISIBLE
                    binding.constraintProcessTips.setOnClickListener(object : View.OnClickListener {
                        @AutoClick
                        override fun onClick(v: View) {
                            AutoClickHelper.trackClick(v)
                            // The feedback container opens info.trailFeedback through
                            // FileOpenHelper.
                            FileOpenHelper.open(mContext as Activity, info.trailFeedback)
                        }
                    })
                }
                binding.tvProcessStatus.text = resources.getString(R.string.talk_all_junior_homepage_course_over)
                binding.ivProcessTips.visibility = View.VISIBLE
                binding.tvGo.visibility = View.GONE
                AppContext.getImageLoader().load(R.drawable.icon_junior_homepage_complete_class, binding.ivProcessTips)
                // A null isreport counts as false; when true, the level-test row is reused for the
                // report with its own title and link, otherwise the row hides.
                if (info.isreport != null && info.isreport!!) {
                    binding.constraintProcessLevelTest.visibility = View.VISIBLE
                    binding.tvProcessLevelTest.text = "试听报告"
                    binding.tvProcessLevelTestGo.text = resources.getString(R.string.talk_all_junior_homepage_look_test_result)
                    binding.tvProcessLevelTestGo.setOnClickListener(object : View.OnClickListener {
                        @AutoClick
                        override fun onClick(v: View) {
                            AutoClickHelper.trackClick(v)
                            try {
                                // info.aid is appended to the result address before encoding, so
                                // it becomes part of the encoded url value.
                                Router.getInstance().route(mContext as Activity, "/web?url=${URLEncoder.encode(ClientUrl.kHomePageAuditionResult.value() + info.aid, "utf-8")}")
                            } catch (e: UnsupportedEncodingException) {
                                e.printStackTrace()
                            }
                        }
                    })
                } else {
                    binding.constraintProcessLevelTest.visibility = View.GONE
                }
            }
            // Course not completed: fixed status and tips texts ask the user to contact the
            // advisor.
            1005 -> {
                binding.constraintProcessCourse.visibility = View.GONE
                binding.constraintProcessLevelTest.visibility = View.VISIBLE
                binding.tvProcessTips.visibility = View.VISIBLE
                binding.constraintProcessTips.visibility = View.GONE
                binding.ivGoJunior.visibility = View.GONE
                binding.tvProcessStatus.text = "课程未能完成"
                binding.tvProcessTips.text = "课程未能正常完成，请联系顾问老师重\n新安排。"
                binding.ivProcessTips.visibility = View.VISIBLE
                binding.tvGo.visibility = View.GONE
                AppContext.getImageLoader().load(R.drawable.icon_junior_homepage_no_complete, binding.ivProcessTips)
            }
            // Course started: the image is replaced by the tvGo button. Parents also get a tips
            // link to the junior app.
            1006 -> {
                binding.constraintProcessCourse.visibility = View.GONE
                binding.constraintProcessLevelTest.visibility = View.VISIBLE
                binding.tvProcessTips.visibility = View.VISIBLE
                binding.constraintProcessTips.visibility = View.GONE
                binding.ivGoJunior.visibility = View.GONE
                binding.tvProcessStatus.text = "课程已经开始"
                if (AppController.isParent()) {
                    binding.tvProcessTips.text = resources.getString(R.string.talk_all_parent_homepage_classroom)
                    binding.ivGoJunior.visibility = View.VISIBLE
                    binding.tvProcessTips.setOnClickListener(object : View.OnClickListener {
                        @AutoClick
                        override fun onClick(v: View) {
                            AutoClickHelper.trackClick(v)
                            JuniorAppHelper.openJuniorApp(context as Activity)
                        }

                    })
                    // Giving the content area a listener makes it clickable, so its taps are
                    // consumed and only tracked.
                    binding.constraintProcessContent.setOnClickListener(EmptyClickListener.instance)
                } else {
                    binding.tvProcessTips.text = "请点击“进入教室”上课，如需帮助请\n联系课程顾问。"
                }
                binding.ivProcessTips.visibility = View.GONE
                binding.tvGo.visibility = View.VISIBLE
                binding.tvGo.setOnClickListener(object : View.OnClickListener {
                    @AutoClick
                    override fun onClick(v: View) {
                        AutoClickHelper.trackClick(v)
                        // The lesson is always built as kSingleClass here, so in
                        // checkLessonAndEnter the dialog path depends only on
                        // AppController.isCustomer().
                        checkLessonAndEnter(context as Activity, ClassroomLesson(info.lessonid, CourseType.kSingleClass))
                    }
                })
            }
        }
    }

    /**
     * Either shows the open-or-download dialog for customers on single-class lessons, or shows a
     * loading dialog and starts the base check whose outcome BaseCheckCallback handles.
     */
    private fun checkLessonAndEnter(activity: Activity, lesson: ClassroomLesson) {
        var title = ""
        var message = ""
        val cancelText: String
        var okText = ""
        // This event map goes to BaseCheckCallback, which adds elapsed time, status and errors to
        // it before reporting.
        val params = DefaultCallback()
        params.put("lessonid", lesson.lessonId)
        // Customers take this path and get no network request: the dialog offers to open the app
        // if it is installed, or to download it otherwise.
        if (CourseType.kSingleClass === lesson.courseType && AppController.isCustomer()) {
            val installed = PackageUtils.isAppInstalled(activity, "cn.obvalia.talk_junior")
            if (installed) {
                okText = activity.applicationContext.getString(cn.obvalia.talk.R.string.tips_open)
                message = activity.applicationContext.getString(cn.obvalia.talk.R.string.customer_open_classroom_tips)
            } else if (!installed) {
                okText = activity.applicationContext.getString(cn.obvalia.talk.R.string.tips_download)
                message = activity.applicationContext.getString(cn.obvalia.talk.R.string.customer_download_classroom_tips)
            }
            cancelText = activity.applicationContext.getString(cn.obvalia.talk.R.string.cancel)
            // DialogClickListener opens the app only on confirm; the return skips the lesson
            // check.
            val dlg = WidgetUtils(title, message, activity, DialogClickListener(activity))
            dlg.setConfirmText(okText)
            dlg.setCancelText(cancelText)
            dlg.show()
            return
        }
        // BaseCheckCallback dismisses this loading dialog on the final outcome, but not between
        // retries.
        LoadingDialog.show(activity)
        Analytics.onEvent("lesson_type_query", params)
        // Taken once before the first request, so the elapsed value the callback reports covers
        // every retry.
        val startTime = System.currentTimeMillis()
        // The first request uses a relative path against the current base host; the callback
        // retries with full host URLs.
        ClassroomApi.checkLesson(lesson.lessonId, "/ugc/curriculum/multiroom/lesson/basecheck", "lessonid",BaseCheckCallback(params, startTime, activity, lesson, "lessonid"))
    }
}
