/*
 * Shows each TaskGroup as one list row: its title, then a line per task with the task's title, its
 * stars as "+n" and an action button. A done task's button only says so. An open task's button
 * opens the task's route through RouterConstants. Every getView call rebuilds the task lines from
 * scratch.
 */
package cn.obvalia.talk.module.taskcenter.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.taskcenter.model.TaskGroup
import com.obvalia.talk.baseservice.route.RouterConstants

/**
 * The star task centre's groups, one row each with its tasks; an open task's button goes to its
 * route.
 */
class TaskCenterGroupAdapter(private val activity: Activity, private var taskGroups: ArrayList<TaskGroup>) : BaseAdapter() {

    /**
     * Replaces the groups without notifyDataSetChanged, so the caller has to call it for the list
     * to redraw.
     */
    fun setTaskGroups(taskGroups: ArrayList<TaskGroup>) {
        this.taskGroups = taskGroups
    }

    override fun getCount() = taskGroups.size

    override fun getItem(position: Int) = taskGroups[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val inflater = LayoutInflater.from(activity)
        // A recycled row is reused, and its old task lines are removed below before this group's
        // lines are added.
        val view = convertView ?: inflater.inflate(R.layout.task_center_group, parent, false)
        val group = taskGroups[position]
        view.findViewById<TextView>(R.id.tvGroupTitle).text = group.title
        val llTasks = view.findViewById<LinearLayout>(R.id.llTasks)
        llTasks.removeAllViews()
        // A null task list draws the group's title with no task lines.
        for (task in group.tasks ?: arrayListOf()) {
            val row = inflater.inflate(R.layout.task_center_task, llTasks, false)
            row.findViewById<TextView>(R.id.tvTaskTitle).text = task.title
            // E.g. a task worth 5 stars shows +5.
            row.findViewById<TextView>(R.id.tvTaskStars).text = "+${task.starCount}"
            val button = row.findViewById<TextView>(R.id.tvTaskAction)
            if (task.finished) {
                button.setText(R.string.task_center_task_done)
                button.setOnClickListener(null)
            } else {
                button.setText(R.string.task_center_task_go)
                button.setOnClickListener { RouterConstants.openRoute(activity, task.route) }
            }
            llTasks.addView(row)
        }
        return view
    }
}
