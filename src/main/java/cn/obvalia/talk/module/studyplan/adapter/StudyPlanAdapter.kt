/*
 * Shows one card per StudyPlan: the teacher's avatar and name, then one text line per entry in the
 * plan's lesson list, using its Holddesc. Holder looks up the three views once, and
 * onBindViewHolder fills them.
 */
package cn.obvalia.talk.module.studyplan.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.htjyb.image.ImageLoaders
import cn.obvalia.talk.R
import cn.obvalia.talk.module.studyplan.model.StudyPlan

/**
 * One card a teacher: the teacher's avatar and name, then each weekly booking.
 */
class StudyPlanAdapter(private var plans: ArrayList<StudyPlan>) : RecyclerView.Adapter<StudyPlanAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.img_avatar)
        val name: TextView = view.findViewById(R.id.tvTeacherName)
        val lessons: LinearLayout = view.findViewById(R.id.llLessons)
    }

    /**
     * Replaces the list without notifying the RecyclerView, so a notify call is needed before the
     * new plans show.
     */
    fun setData(plans: ArrayList<StudyPlan>) {
        this.plans = plans
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.parent_item_study_plan, parent, false))

    override fun getItemCount(): Int = plans.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val plan = plans[position]
        ImageLoaders.instance().display(plan.avatar, holder.avatar)
        holder.name.text = plan.name
        // A recycled card still holds the lines of the plan it showed before, so they are cleared
        // first. A null lesson list leaves the card with no lines.
        holder.lessons.removeAllViews()
        plan.Lessonschedulelist?.forEach {
            val line = LayoutInflater.from(holder.itemView.context)
                    .inflate(R.layout.parent_item_study_plan_lesson, holder.lessons, false) as TextView
            line.text = it.Holddesc
            holder.lessons.addView(line)
        }
    }
}
