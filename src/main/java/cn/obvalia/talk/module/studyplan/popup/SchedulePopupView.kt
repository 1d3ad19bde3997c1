/*
 * A popup that lists the given schedules, one text line each with weekday, time and a name. It
 * reports its showing and dismissal to the callback. onCreate builds the lines once from the list
 * passed in, and onShow and onDismiss forward to onExpand and onCollapse.
 */
package cn.obvalia.talk.module.studyplan.popup

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.studyplan.model.TeacherSchedule
import cn.obvalia.talk.module.studyplan.viewmodel.StudyPlanViewModel
import com.lxj.xpopup.core.BasePopupView
import com.obvalia.talk.profile.profile.ServicerProfile
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The times fixed with the teacher, one line each ("Mon 19:00"), opened under the page's count;
 * the page hears when it opens and closes.
 */
class SchedulePopupView(context: Context, private val schedules: ArrayList<TeacherSchedule>,
                        private val viewModel: StudyPlanViewModel, private val callback: SchedulePopupCallback,
                        private val servicerProfile: ServicerProfile?) : BasePopupView(context) {

    interface SchedulePopupCallback {
        fun onExpand()
        fun onCollapse()
    }

    override fun getImplLayoutId(): Int = R.layout.parent_popup_study_plan_schedule

    override fun onCreate() {
        val list = findViewById<LinearLayout>(R.id.llSchedules)
        // EEE gives the short weekday name in the device's language, e.g. Mon 19:00.
        val format = SimpleDateFormat("EEE HH:mm", Locale.getDefault())
        for (schedule in schedules) {
            val line = LayoutInflater.from(context).inflate(R.layout.parent_item_study_plan_lesson, list, false) as TextView
            // Beginstamp is in seconds. When the schedule has no name, the profile's name is used,
            // and an empty string when there is no profile either.
            line.text = "${format.format(Date(schedule.Beginstamp * 1000))}  ${schedule.name ?: servicerProfile?.name ?: ""}"
            list.addView(line)
        }
    }

    override fun onShow() = callback.onExpand()

    override fun onDismiss() = callback.onCollapse()
}
