/*
 * Shows each TaskItem of the list as one row inflated from the task-center content layout.
 * onCreateViewHolder builds the binding. onBindViewHolder hands it the item, applies it at once
 * and leaves the rest of the row to the base class's bindRow.
 */
package cn.obvalia.servicer.taskcenter.main

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import cn.obvalia.servicer.taskcenter.R
import cn.obvalia.servicer.taskcenter.databinding.ServicerProfileItemTaskCenterContentBinding
import cn.obvalia.servicer.taskcenter.model.TaskItem
import com.obvalia.talk.baseui.adapter.BindingListAdapter
import com.obvalia.talk.baseui.adapter.BindingViewHolder

/**
 * The recording tasks, one bound row each; it follows the changes of the screen's list.
 */
class TaskCenterAdapter(private val context: Context, items: ObservableArrayList<TaskItem>) :
        BindingListAdapter<TaskItem>(items) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<out ViewDataBinding> {
        // The row is not attached to parent here because the RecyclerView adds it itself.
        val binding: ServicerProfileItemTaskCenterContentBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.servicer_profile_item_task_center_content, parent, false)
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<out ViewDataBinding>, position: Int) {
        // The cast below holds for every holder, since onCreateViewHolder ignores viewType and
        // always builds this binding.
        val item = items[position]
        (holder.binding as ServicerProfileItemTaskCenterContentBinding).setItem(item)
        // Applies the item now rather than on the next frame, so a reused row never shows the
        // previous item's title.
        holder.binding.executePendingBindings()
        bindRow(holder, position)
    }
}
