/*
 * Lists one TeacherTime's items as clock times, each shown as selected when its select flag is
 * set. A tap asks StudyPlanViewModel to switch that time for the current teacher and source.
 * Nothing happens while no ServicerProfile is set. The three setters replace their values without
 * any notify call, so a redraw has to be requested separately.
 */
package cn.obvalia.talk.module.studyplan.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.studyplan.model.TeacherTime
import cn.obvalia.talk.module.studyplan.viewmodel.StudyPlanViewModel
import com.obvalia.talk.profile.profile.ServicerProfile
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One weekday's bookable times of the teacher, the fixed ones selected; a tap fixes or frees one.
 */
class StudyPlanScheduleAdapter(private val viewModel: StudyPlanViewModel, private var servicerProfile: ServicerProfile?,
                               private var teacherTime: TeacherTime, private var source: Int) :
        RecyclerView.Adapter<StudyPlanScheduleAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.tvTime)
    }

    fun setTeacherTime(teacherTime: TeacherTime) {
        this.teacherTime = teacherTime
    }

    fun setServicerProfile(servicerProfile: ServicerProfile?) {
        this.servicerProfile = servicerProfile
    }

    fun setSource(source: Int) {
        this.source = source
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.parent_item_study_plan_time, parent, false))

    override fun getItemCount(): Int = teacherTime.items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = teacherTime.items[position]
        // startstamp is in seconds, so it is turned into ms and shown as hour:minute in the
        // device's time zone; e.g. 3600 shows as 01:00 in UTC.
        holder.time.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(item.startstamp * 1000))
        holder.time.isSelected = item.select
        holder.time.setOnClickListener {
            // The profile is read when the row is tapped, not when it is bound, so a profile set
            // after drawing still applies to rows already on screen.
            servicerProfile?.let { viewModel.switchTime(it, item, source) }
        }
    }
}
