/*
 * Shows the junior home-screen card for the next lesson to learn and routes every tap on it. The
 * constructors inflate the data-bound layout and read shadow attributes, which onFinishInflate
 * then uses to pad the card body and draw its shadow. Callers pass a RecentAppointment to
 * bindAppointment, which hides the lesson block or hands it to fillLastCourse. That method picks
 * the unbooked or booked state, uses updateLessonState for the started and not-started styling,
 * and sets listeners for preview, cancel, avatar and entry. A normal lesson entry goes to
 * enterClassroomListener, while an isViceCourse lesson first fetches room data from the server.
 */
package cn.obvalia.talk.module.homepage.junior.view

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import androidx.databinding.DataBindingUtil
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import de.greenrobot.event.EventBus
import com.obvalia.utils.DisplayUtils
import cn.htjyb.image.ImageLoaders
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppContext
import cn.obvalia.talk.databinding.ViewAppointmentBigCardBinding
import cn.obvalia.talk.module.appointment.model.ScheduleType
import cn.obvalia.talk.module.classroom.classroom.model.EnterClassroomParam
import cn.obvalia.talk.module.course.api.CourseRemarkApi
import cn.obvalia.talk.module.course.model.CourseType
import cn.obvalia.talk.module.course.preview.PreviewPlayActivity
import cn.obvalia.talk.module.homepage.junior.model.RecentAppointment
import cn.obvalia.talk.utils.analytics.Analytics
import cn.obvalia.talk.utils.launcher.TeacherChatLauncher
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.log.Param
import com.obvalia.model.Photo
import com.obvalia.network.Request
import com.obvalia.talk.baseui.base.BaseApp
import com.obvalia.talk.baseui.dialog.ParentCheckDlg
import com.obvalia.talk.baseui.model.picture.ChatImageMessage
import com.obvalia.talk.baseui.model.picture.PictureShowOptions
import com.obvalia.talk.baseui.utils.FileOpenHelper
import com.obvalia.talk.baseui.service.ClassRoomService
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.talk.baseui.utils.whiteboard.model.PhotoEntry
import com.obvalia.utils.EventMessage
import com.obvalia.utils.toast.ToastUtil
import com.obvalia.utils.TimeFormatter
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONObject

/**
 * 首页小朋友端-待学课时卡片
 */
class AppointmentCardBigView : FrameLayout {

    /**
     * Assigned in initAttributes during construction, so it is ready before onFinishInflate and
     * bindAppointment run.
     */
    private lateinit var binding: ViewAppointmentBigCardBinding

    /**
     * The shadow values below come from the RendaVelCardView styleable. Without attrs all five
     * stay 0, giving no padding, no shadow offset and a transparent background colour.
     */
    private var shadowWidth: Int = 0
    private var offsetX: Int = 0
    private var offsetY: Int = 0
    private var shadowColor: Int = 0
    private var backColor: Int = 0

    /**
     * Used only when the enter button is tapped for a lesson where isViceCourse() is false; if it
     * is null, that tap only logs analytics.
     */
    var enterClassroomListener: EnterClassroomListener? = null
    /**
     * Lesson start in seconds, copied from r.stamp on each booked bind.
     */
    private var lastStamp: Long = 0

    /**
     * The one- and two-argument constructors chain down to the three-argument one, which does the
     * inflation and attribute reading.
     */
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    /**
     * This constructor does not chain to the others, so it must call initAttributes itself.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context?, attrs: AttributeSet?) {
        // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout.
        binding = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.view_appointment_big_card,
                this,
                true
        )
        var typedArray: TypedArray? = null
        if (null != attrs) {
            // A null context yields a null TypedArray here, which skips the whole block and leaves
            // the zero defaults.
            typedArray = context?.obtainStyledAttributes(attrs, R.styleable.RendaVelCardView)
            if (null != typedArray) {
                offsetX = typedArray.getDimensionPixelSize(R.styleable.RendaVelCardView_offset_x, 0)
                offsetY = typedArray.getDimensionPixelSize(R.styleable.RendaVelCardView_offset_y, 0)
                shadowWidth = typedArray.getDimensionPixelSize(R.styleable.RendaVelCardView_shadow_width, 0)
                // When attrs exist but these colours are absent, the shadow falls back to black_10
                // and the background to white.
                shadowColor = typedArray.getColor(R.styleable.RendaVelCardView_shadow_color, resources.getColor(R.color.black_10))
                backColor = typedArray.getColor(R.styleable.RendaVelCardView_back_color, resources.getColor(R.color.white))
                // Recycled right after reading, since the array is not needed after construction.
                typedArray.recycle()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        //设置视图阴影效果
        val radius = DisplayUtils.getDimension(context, R.dimen.space_12).toInt()
        binding.courseImage.setCornerRadius(radius, radius, radius, radius)
        // The padding is shifted toward the offset so the shadow is drawn inside it. For example,
        // shadowWidth 10 and offsetX 4 give left padding 6 and right padding 14.
        binding.cardBody.setPadding(
                shadowWidth - offsetX,
                shadowWidth - offsetY,
                shadowWidth + offsetX,
                shadowWidth + offsetY
        )
        // The shadow radius is one dp wider than shadowWidth, and the shape radius matches the
        // course image corners.
        ShadowDrawable.Builder(binding.cardBody)
                .setBgColor(backColor)
                .setOffsetX(offsetX)
                .setOffsetY(offsetY)
                .setShadowColor(shadowColor)
                .setShadowRadius(shadowWidth + AutoSizeUtils.dp2px(context, 1f))
                .setShapeRadius(radius)
                .build()

        // A tap on the course picture opens the learning chart route and logs the click.
        binding.courseCard.setOnClickListener {
            ARouter.getInstance().build("/learning/chart/activity/chart").navigation()
            Analytics.event(context, "LessonPath", "待学课时卡片-课时路线图入口点击")
        }
    }

    /**
     * A null or false red gives the blue card style. A null appointment hides the whole lesson
     * block but leaves the course card as it was.
     */
    fun bindAppointment(r: RecentAppointment?, red: Boolean?) {
        if (r == null) {
            binding.relativeLastCourse.visibility = View.GONE
        } else {
            binding.relativeLastCourse.visibility = View.VISIBLE
            fillLastCourse(r, red)
        }
    }

    /**
     * [lessonStamp] 上课时间，返回课程是否已经开始
     */
    private fun updateLessonState(lessonStamp: Long): Boolean {
        // The stamp is in seconds, so it is multiplied by 1000 before comparing with the clock.
        // For stamp 1000 the limit is 1,000,000 ms, and a time exactly equal to it still counts as
        // not started. Both branches reset the preview text, but its visibility is left to the
        // caller.
        return if (System.currentTimeMillis() <= lessonStamp * 1000) {
            binding.textAppointmentTime.visibility = View.VISIBLE
            binding.textCancelAppointment.visibility = View.VISIBLE
            binding.textPreview.background = resources.getDrawable(R.drawable.bg_corner_ffd700_17)
            binding.textPreview.setTextColor(resources.getColor(R.color.c_4a0d00))
            binding.textAppointmentTimeTitle.text = "课程即将开始"
            binding.textPreview.text = "预习"
            false
        } else {
            binding.textAppointmentTime.visibility = View.GONE
            binding.textCancelAppointment.visibility = View.GONE
            binding.textPreview.background = resources.getDrawable(R.drawable.bg_corner_ffeeea_17)
            binding.textPreview.setTextColor(resources.getColor(R.color.c_ff5532))
            binding.textAppointmentTimeTitle.text = "课程已经开始..."
            binding.textPreview.text = "预习"
            true
        }
    }

    /**
     * Each call overwrites the state from an earlier bind, because the same view is bound again
     * with new data.
     */
    private fun fillLastCourse(r: RecentAppointment?, red: Boolean?) {
        if (red == true) {
            binding.courseCard.setBackgroundResource(R.drawable.junior_home_bg_course_red)
            binding.courseBorder.setImageResource(R.drawable.junior_home_bg_course_red_border)
        } else {
            binding.courseCard.setBackgroundResource(R.drawable.junior_home_bg_course_blue)
            binding.courseBorder.setImageResource(R.drawable.junior_home_bg_course_blue_border)
        }
        // The unit title, course title and picture are filled before the booking check, so they
        // show in both states.
        r?.nextlessoninfo?.let {
            binding.tvUnitTitle.text = it.progresstitle
            binding.tvCourseTitle.text = it.coursewaretitle
            ImageLoaders.instance().display(it.background, binding.courseImage)
        }

        // A lessonid of 0 means no lesson is booked. The button becomes a booking button that
        // posts kScheduleSingleClass on EventBus, and the early return skips all booked-state
        // setup.
        if (null == r || r.lessonid == 0L) {
            binding.textAppointmentTimeTitle.text = "还未预约上课哦～"
            binding.textCancelAppointment.visibility = View.GONE
            binding.textAppointmentTime.visibility = View.GONE

            binding.textPreview.visibility = View.VISIBLE

            binding.textPreview.background = resources.getDrawable(R.drawable.bg_corner_ffd700_17)
            binding.textPreview.setTextColor(resources.getColor(R.color.c_4a0d00))
            binding.llEnter.visibility = View.GONE
            binding.textPreview.text = "立即预约"
            binding.textPreview.setOnClickListener {
                Analytics.event(context, "LessonPath", "待学课时卡片-立即预约按钮点击")
                EventBus.getDefault().post(EventMessage(ScheduleType.kScheduleSingleClass))
            }
            binding.teacherAvatar.setImageResource(R.drawable.junior_home_ic_defaul_teacher)
            binding.teacherAvatarContainer.setOnClickListener(ChartEntryClickListener)
            binding.tvTeacherName.visibility = View.GONE
            return
        }
        // Views hidden by the unbooked branch on an earlier bind are shown again here.
        binding.textCancelAppointment.visibility = View.VISIBLE
        binding.textAppointmentTime.visibility = View.VISIBLE

        binding.textPreview.visibility = View.GONE
        binding.llEnter.visibility = View.VISIBLE
        // Removes the booking listener before setTextPreviewClickListener installs the preview
        // one.
        binding.textPreview.setOnClickListener(null)

        binding.llEnter.visibility = View.VISIBLE

        lastStamp = r.stamp
        // TimeFormatter receives milliseconds, so the seconds stamp is scaled by 1000.
        binding.textAppointmentTime.text = TimeFormatter.formatTime(r.stamp * 1000)

        //课程未开始、reviewstatus 不为 1 且不是副课时才显示预习按钮
        val haveStarted = updateLessonState(lastStamp)
        val review = r.reviewstatus
        // Preview is shown only if all three hold: the lesson has not started, reviewstatus is
        // null or anything but 1, and isViceCourse() is false.
        if (!haveStarted && (null == review || review != 1) && !r.isViceCourse()) {
            binding.textPreview.visibility = View.VISIBLE
        } else {
            binding.textPreview.visibility = View.GONE
        }
        // The listener is set even when the button is hidden, and it takes effect only once the
        // button is visible.
        setTextPreviewClickListener(r)

        //填写老师信息
        val teacher = r.getTeacher()
        // Without a teacher, the avatar shows the default image and opens the learning chart.
        if (null == teacher) {
            binding.teacherAvatar.setImageResource(R.drawable.junior_home_ic_defaul_teacher)
            binding.teacherAvatarContainer.setOnClickListener(TeacherAvatarChartListener)
            binding.tvTeacherName.visibility = View.GONE
        } else {
            binding.tvTeacherName.visibility = View.VISIBLE
            // The default image is set first so a previous teacher's picture does not stay while
            // the new avatar loads.
            binding.teacherAvatar.setImageResource(R.drawable.junior_home_ic_defaul_teacher); ImageLoaders.instance().display(teacher.avatar, binding.teacherAvatar)
            binding.tvTeacherName.text = teacher.name
            binding.teacherAvatarContainer.setOnClickListener {
                // For an AI class the avatar opens the learning chart; otherwise it opens a chat
                // with the teacher.
                if (r.isAiClass()) {
                    ARouter.getInstance().build("/learning/chart/activity/chart").navigation()
                } else {
                    TeacherChatLauncher.launch(context, teacher)
                }
            }
        }

        if (r.lessonid == 0L) {
            binding.textEnter.text = context.getString(R.string.appointment_course_scheduling)
        } else {
            binding.textEnter.text = context.getString(R.string.one_minute_appointment_confirm)
        }

        binding.textCancelAppointment.setOnClickListener {
            // A cancel tap does nothing unless the view sits in an Activity.
            if (context !is Activity) {
                return@setOnClickListener
            }

            // The parent check counts as on unless the preference has been set to false.
            val isParentCheckOpen = AppContext.preferences().getBoolean("open_parent_check", true)
            val map = Param()
            map.put("stamp", r.stamp)
            // A missing ltype is sent as 0.
            map.put("type", r.ltype ?: 0)

            // Cancelling happens only in the junior app. With the parent check on, the cancel
            // route opens only if the dialog closes with result code 0.
            if (BaseApp.isJunior() && context is Activity) {
                if (isParentCheckOpen) {
                    ParentCheckDlg.showDialog(context as Activity, object : ParentCheckDlg.DismissListener {
                        override fun onDismiss(resultCode: Int) {
                            if (0 == resultCode) {
                                FileOpenHelper.openRoute(context as Activity, "/reserve/cancel/official/kids/:stamp", map)
                            }
                        }
                    }).showCloseButton()
                } else {
                    FileOpenHelper.openRoute(context as Activity, "/reserve/cancel/official/kids/:stamp", map)
                }
            }
        }

        // A tap on the card body itself only shows a hint pointing to the preview and enter
        // buttons.
        binding.relativeLastCourse.setOnClickListener(HintClickListener)
        // For an isViceCourse lesson, the lesson detail is requested first. On success, kid, rewid
        // and roomid are read from ent.data and a picture-book classroom is entered. An
        // unsuccessful response does nothing.
        binding.llEnter.setOnClickListener {
            Analytics.event(context, "LessonPath", "待学课时卡片-进入教室按钮点击")
            if (r.isViceCourse()) {
                val params = JSONObject()
                params.put("lessonid", r.lessonid)
                BaseServerHelper.getInstance().sendRequest("/kidapi/ugc/curriculm/record/lesson/detail", params, object : Request.ResponseCallback {
                    override fun onTaskFinish(task: Request?) {
                        if (task?.response?.success == true) {
                            val data = task.response.data.optJSONObject("ent").optJSONObject("data")
                            (ARouter.getInstance().build("/talk/service/classroom").navigation() as ClassRoomService)
                                    .enterClassRoomPicBook(context as Activity,
                                            r.coursewareid,
                                            data.optLong("kid"),
                                            data.optLong("rewid"),
                                            0,
                                            r.lessonid.toInt(),
                                            data.optLong("roomid"))
                        }
                    }
                })
            } else {
                // All other lessons are handed to the host as single-class entries.
                enterClassroomListener?.onEnterClassroom(EnterClassroomParam(r.lessonid, CourseType.kSingleClass))
            }
        }
    }

    /**
     * The tap is resolved in a fixed order. An evaluation shows a toast; a positive previewid
     * opens interactive preview; a non-zero reviewid plays the review. Otherwise the courseware
     * pictures are fetched.
     */
    private fun setTextPreviewClickListener(lastAppointment: RecentAppointment) {
        binding.textPreview.setOnClickListener {
            Analytics.event(context, "LessonPath", "待学课时卡片-预习按钮点击")
            if (lastAppointment.isEvaluation()) {
                ToastUtil.show(R.string.official_course_no_prepare_tip)
            } else if (lastAppointment.previewid > 0) {
                val launchInteractiveObj = ARouter.getInstance().build("/talk/service/classroom").navigation()
                (launchInteractiveObj as ClassRoomService).enterClassRoomPreview(
                        context as Activity, lastAppointment.previewid, lastAppointment.lessonid)
            } else if (0L != lastAppointment.reviewid) {
                PreviewPlayActivity.open(context, lastAppointment.reviewid)
            } else {
                // The fetched pictures open in the big-picture viewer, which is disabled when
                // enabled is false. An empty list or a failed request shows nothing.
                CourseRemarkApi.requestCourseware(lastAppointment.coursewareid, object : CourseRemarkApi.CourseWareCallback {
                    override fun onSuccess(innerContents: ArrayList<PhotoEntry>, enabled: Boolean) {
                        val photos = ArrayList<Photo>()
                        for (innerContent in innerContents) {
                            photos.add(innerContent.photo)
                        }
                        if (photos.isNotEmpty()) {
                            val messages = ArrayList<ChatImageMessage>()
                            for (photo in photos) {
                                val imageMessage = ChatImageMessage(photo.originStr, ChatImageMessage.K_IMAGE)
                                messages.add(imageMessage)
                            }
                            ARouter.getInstance().build("/image_select/picture/show/big")
                                    .withSerializable("options", PictureShowOptions().setDisabled(!enabled))
                                    .withSerializable("pictures", messages)
                                    .navigation(context as Activity, 0)
                        }
                    }

                    override fun onFailure(msg: String) {}
                })
            }
        }
    }

    /**
     * These listeners are stateless singleton objects, so every card instance shares them.
     */
    private object HintClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            ToastUtil.show("请点击右侧预习或者进入教室")
        }
    }

    private object ChartEntryClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            ARouter.getInstance().build("/learning/chart/activity/chart").navigation()
        }
    }

    private object TeacherAvatarChartListener : View.OnClickListener {
        override fun onClick(v: View?) {
            ARouter.getInstance().build("/learning/chart/activity/chart")
                    .navigation()
        }
    }

    /**
     * Implemented by the host, which receives the lesson id and a kSingleClass type when a lesson
     * is to be entered.
     */
    interface EnterClassroomListener {
        fun onEnterClassroom(entry: EnterClassroomParam)
    }

    companion object
}
