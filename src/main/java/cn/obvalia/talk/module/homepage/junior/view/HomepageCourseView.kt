/*
 * A homepage card with up to three sections: the first purchased course, a summary of the vice
 * course, and the first homework. Each section sits in its own container that bindData shows or
 * hides. The constructors inflate the layout into binding, so binding exists before bindData can
 * run. bindData sends the first reservation to setPurchasedCourseData, which keeps it in purchase
 * for tryAppointCourse and sets up the appointment tap. It sends the first homework to
 * bindHomework. Both appointment paths go through onAppointmentClicked, which hands the course to
 * one of two callbacks set from outside.
 */
package cn.obvalia.talk.module.homepage.junior.view

import android.app.Activity
import android.content.Context
import androidx.databinding.DataBindingUtil
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.obvalia.utils.DisplayUtils
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.HomepageViewCourseBinding
import cn.obvalia.talk.module.course.reserve.purchase.teacher.NoTeacherCourse.OnNoTeacherCourseListener
import cn.obvalia.talk.module.course.schedule.ScheduleSingleClass
import cn.obvalia.talk.module.course.model.list.CourseList
import cn.obvalia.talk.module.course.model.Course
import cn.obvalia.talk.module.homepage.junior.model.ViceCourseData
import cn.obvalia.talk.module.homework.Homework
import cn.obvalia.talk.module.homework.HomeworkActivity
import cn.obvalia.talk.module.homework.HomeworkHelper
import cn.obvalia.talk.module.homework.HomeworkList
import cn.obvalia.talk.utils.analytics.Analytics

import com.alibaba.android.arouter.launcher.ARouter
import com.duwo.reading.product.ui.pages.PictureBookPagesActivity
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.ServiceChecker
import com.obvalia.talk.baseui.utils.text.TextSpanUtils

import java.util.Locale

class HomepageCourseView : FrameLayout {

    /**
     * Assigned by inflateLayout inside every constructor, so it is always set once construction
     * finishes.
     */
    private lateinit var binding: HomepageViewCourseBinding
    private lateinit var homework: Homework

    /**
     * Used by onAppointmentClicked when the course has a teacher. If it is null, the tap only logs
     * the analytics event.
     */
    var scheduleSingleClass: ScheduleSingleClass? = null
    /**
     * Used by onAppointmentClicked when the course has no teacher. If it is null, nothing is
     * called.
     */
    var onNoTeacherCourseCall: OnNoTeacherCourseListener? = null
    /**
     * Holds the last course passed to setPurchasedCourseData. In the shown code it is only
     * replaced, never cleared, so a later bindData that hides the course section leaves it as it
     * was.
     */
    private var purchase: Course? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    /**
     * The one- and two-argument constructors chain to this one, so each of them inflates the
     * layout exactly once.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflateLayout(context)
    }

    /**
     * The four-argument path does not chain through the constructor above, so it has to inflate
     * the layout itself.
     */
    @RequiresApi
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context?) {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the inflated layout becomes a child of this FrameLayout.
        binding = DataBindingUtil.inflate(inflater, R.layout.homepage_view_course, this, true)
    }

    /**
     * Both lists must be non-null, because the !! would throw a NullPointerException; viceData may
     * be null. For example, zero reservations, zero homework and null viceData return early, so
     * every container keeps its earlier visibility. Zero reservations and zero homework with a
     * non-null viceData whose lessoncn is 0 go past the early return instead, and all three
     * sections end up hidden.
     */
    fun bindData(reserveList: CourseList?, homeWorkList: HomeworkList?, viceData: ViceCourseData?, useHomework: Boolean) {
        // Keep the current state when there is nothing at all to show
        if (reserveList!!.itemCount() <= 0 && (homeWorkList!!.itemCount() <= 0 && viceData == null)) {
            return
        }

        if (reserveList.itemCount() > 0) {
            // Only the first reservation is shown (the list holds bought courses).
            val purchase = reserveList.itemAt(0)!! as Course
            setPurchasedCourseData(purchase)
            binding.rlCourseContainer.visibility = View.VISIBLE
        } else {
            binding.rlCourseContainer.visibility = View.GONE
        }

        // remaincn fills the first number and lessoncn the second, so remaincn 3 and lessoncn 2
        // show "剩余3课时    2课时可预约".
        if (viceData != null && viceData.lessoncn != 0) {
            binding.rlViceCourse.visibility = View.VISIBLE
            binding.tvReamainingViceCourse.text = String.format(Locale.getDefault(),
                    "剩余%d课时    %d课时可预约", viceData.remaincn, viceData.lessoncn)
            // Every card shares this one stateless listener object.
            binding.rlViceCourse.setOnClickListener(ViceCourseJoinListener)
        } else {
            binding.rlViceCourse.visibility = View.GONE
        }
        // When useHomework is false the section is hidden even if the list has items. The first
        // item must be a Homework, or the cast throws.
        if (homeWorkList!!.itemCount() > 0 && useHomework) {
            binding.rlHomeworkContainer.visibility = View.VISIBLE
            bindHomework(homeWorkList.itemAt(0)!! as Homework, homeWorkList.unfinishedCount())
        } else {
            binding.rlHomeworkContainer.visibility = View.GONE
        }
    }

    /**
     * The unfinished line appears only when unfinishedCount is above zero, but both tap targets
     * are set up in every case.
     */
    private fun bindHomework(homework: Homework, homeworkUnfinishedCount: Int) {
        this.homework = homework
        if (homeworkUnfinishedCount > 0) {
            binding.textMyHomework.visibility = View.VISIBLE
            val unfinished = homeworkUnfinishedCount.toString()
            val text = context.getString(
                    R.string.homework_card_unfinished_count, homeworkUnfinishedCount)
            // indexOf finds the first place where the count's digits appear in the formatted text.
            // For a count of 3, the first "3" is colored red. If the template holds those digits
            // earlier, that earlier match is the one colored.
            val startIndex = text.indexOf(unfinished)

            binding.textMyHomework.text = TextSpanUtils.setColorSpan(startIndex, unfinished.length, text,
                    DisplayUtils.getColor(context, R.color.c_ff4747))
        } else {
            binding.textMyHomework.visibility = View.GONE
        }

        // Tapping anywhere on the section opens the homework list screen, not the single homework.
        binding.rlHomeworkContainer.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View?) {
                AutoClickHelper.trackClick(v)
                HomeworkActivity.start(context)
            }
        })

        if (homework.isDone) {
            binding.tvHomeworkAction.setText(R.string.my_homework_done_2)
        } else {
            binding.tvHomeworkAction.setText(R.string.order_go_do_homework)
        }
        binding.tvHomeworkAction.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View?) {
                AutoClickHelper.trackClick(v)
                // The first branch that applies wins. A positive classId is routed with sessionId
                // and the fixed value 2. Next comes a non-empty routePath, but only when the
                // context is an Activity. Then a positive pictureBookId, which needs pictureBook
                // to be non-null and opens at book.pageIndex with page argument 0. Last is the
                // picture book's own id.
                if (homework.classId > 0) {
                    HomeworkHelper.router.route(context, homework.classId, homework.sessionId, 2)
                } else if (!TextUtils.isEmpty(homework.routePath) && context is Activity) {
                    RouterConstants.openRoute(context as Activity, homework.routePath)
                } else if (homework.pictureBookId > 0) {
                    val book = homework.pictureBook!!
                    if (book.id > 0) {
                        PictureBookPagesActivity.start(context, homework.pictureBookId, book.pageIndex, 0)
                    }
                } else if (homework.pictureBook != null && homework.pictureBook!!.id > 0) {
                    val book = homework.pictureBook!!
                    PictureBookPagesActivity.start(context, book.id, book.pageIndex)
                }
            }

        })
    }

    /**
     * Fills the lesson-count text, the reserve-list taps and the appointment button text for one
     * course.
     */
    private fun setPurchasedCourseData(item: Course) {
        this.purchase = item
        // The bought-course list's items are all purchases.
        run {
            val purchase = item

            binding.textCourseRemaining.visibility = View.VISIBLE
            // Only counts above 1 use the plural strings. lessonCount 1 and lessonLeft 0 both get
            // the singular form.
            if (purchase.lessonCount > 1) {
                binding.textCourseRemaining.text = context.resources.getString(
                        R.string.class_course_lesson_counts, purchase.lessonCount)
            } else {
                binding.textCourseRemaining.text = context.resources.getString(
                        R.string.class_course_lesson_count, purchase.lessonCount)
            }
            if (purchase.lessonLeft > 1)
                // The remaining-lessons text is appended to the count text set just above, with a
                // full-width comma between them.
                binding.textCourseRemaining.append("， "
                        + context.resources.getString(R.string.class_course_lesson_lefts, purchase.lessonLeft))
            else
                binding.textCourseRemaining.append("， "
                        + context.resources.getString(R.string.class_course_lesson_left, purchase.lessonLeft))
            binding.rlReserveList.setOnClickListener(object : View.OnClickListener {
                @AutoClick
                override fun onClick(v: View?) {
                    AutoClickHelper.trackClick(v)
                    if (context is Activity) {
                        // The route opens only from an Activity context; otherwise the tap does
                        // nothing after tracking.
                        RouterConstants.openRoute(context as Activity, "/reserve/list/0")
                    }
                }
            })
            binding.tvReserveList.setOnClickListener(object : View.OnClickListener {
                @AutoClick
                override fun onClick(v: View?) {
                    AutoClickHelper.trackClick(v)
                    // Passes the click to rlReserveList so both views share one action and one
                    // route.
                    binding.rlReserveList.performClick()
                }
            })

            // Clears any listener left from an earlier bind, so an expired, refunded or finished
            // course cannot start an appointment.
            binding.rlCourseContainer.setOnClickListener(null)
            // Expired is checked before refunded, and both before closed. A course that is not
            // closed but has reservableCount 0 also shows the finished text.
            if (purchase.status == Course.Status.kExpired) {
                binding.textAppointmentClass.text = context.getString(R.string.buy_course_expired)
            } else if (purchase.status == Course.Status.kRefunded) {
                binding.textAppointmentClass.text = context.getString(R.string.buy_course_refunded)
            } else if (purchase.status == Course.Status.kClosed || purchase.reservableCount == 0) {
                binding.textAppointmentClass.text = context.getString(R.string.buy_course_finished)
            } else {
                binding.textAppointmentClass.text = context.getString(
                        R.string.official_class_reserve_button2)
                binding.rlCourseContainer.setOnClickListener(object : View.OnClickListener {
                    @AutoClick
                    override fun onClick(v: View?) {
                        AutoClickHelper.trackClick(v)
                        onAppointmentClicked(purchase)
                    }
                })
            }
        }
    }

    // Starts the appointment flow for the shown purchased course if the check allows it
    fun tryAppointCourse(): Boolean {
        // Returns true only when a course is stored and ServiceChecker.check accepts its course
        // id. Otherwise nothing starts.
        purchase?.let { course ->
            run {
                // This path checks only ServiceChecker, not status or reservableCount the way the
                // container tap does.
                if (ServiceChecker.check(course.id)) {
                    onAppointmentClicked(course)
                    return true
                }
            }
        }
        return false
    }

    /**
     * A course without a teacher goes to onNoTeacherCourseCall; one with a teacher goes to
     * scheduleSingleClass.
     */
    private fun onAppointmentClicked(course: Course) {
        if (course.teacher == null) {
            onNoTeacherCourseCall?.onNoTeacherCourse(course)
        } else {
            scheduleSingleClass?.schedule(course)
        }
        // The event is logged on every call, even when the chosen callback is null.
        Analytics.event(context, "Home_Kid_Page", "点击课程-预约按钮-跳预约")
    }

    private object ViceCourseJoinListener : View.OnClickListener {
        @AutoClick
        override fun onClick(v: View?) {
            AutoClickHelper.trackClick(v)
            // Opens a fixed ARouter path with no extras, so the target screen gets no data from
            // this card.
            ARouter.getInstance().build("/junior_appointment/vicecourse/join").navigation()
        }
    }
}
