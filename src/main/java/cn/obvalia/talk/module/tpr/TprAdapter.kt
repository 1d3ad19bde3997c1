/*
 * A list adapter over a TprModel. The row count and the items come from the model, each item is
 * cast to TprModel.Task, and the task's id serves as the row id. Each row shows the task's title.
 * A tap routes to the task detail page, passing the courseware id, task id, status and both video
 * fields as extras.
 */
package cn.obvalia.talk.module.tpr

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.tpr.model.TprModel
import com.alibaba.android.arouter.launcher.ARouter

/**
 * One row a TPR task; a tap opens the task's detail.
 */
class TprAdapter(private val context: Context?, private val model: TprModel) : BaseAdapter() {

    override fun getCount() = model.itemCount()

    /**
     * The cast holds because TprModel.parseItem only ever produces Task objects.
     */
    override fun getItem(position: Int) = model.itemAt(position) as TprModel.Task

    override fun getItemId(position: Int) = getItem(position).taskId

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused, and the click listener is set again below, so a reused view
        // opens the task now at this position.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.tpr_item_task, parent, false)
        val task = getItem(position)
        view.findViewById<TextView>(R.id.tvTaskTitle).text = task.title
        view.setOnClickListener {
            ARouter.getInstance().build("/talk/tpr/activity/detail")
                    .withLong("cid", task.courseWareId)
                    .withLong("taskid", task.taskId)
                    .withInt("status", task.status)
                    .withString("videopreface", task.videoPreface)
                    .withString("video", task.video)
                    .navigation(context)
        }
        return view
    }
}
