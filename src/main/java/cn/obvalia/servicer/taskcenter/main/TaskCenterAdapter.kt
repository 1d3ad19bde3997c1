package cn.obvalia.servicer.taskcenter.main

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.databinding.ViewDataBinding
import cn.obvalia.servicer.taskcenter.R
import cn.obvalia.servicer.taskcenter.databinding.ServicerProfileItemTaskCenterContentBinding
import cn.obvalia.servicer.taskcenter.model.TaskItem
import com.obvalia.talk.baseui.adapter.BindingViewHolder
import com.obvalia.talk.baseui.adapter.OnBindViewHolderListener
import com.obvalia.talk.baseui.adapter.OnItemClickListener

/**
 * The recording tasks, one bound row each; it follows the changes of the screen's list.
 */
class TaskCenterAdapter(private val context: Context, private val items: ObservableArrayList<TaskItem>) :
        RecyclerView.Adapter<BindingViewHolder<out ViewDataBinding>>() {

    private var itemClickListener: OnItemClickListener<TaskItem>? = null
    private var bindListener: OnBindViewHolderListener? = null

    init {
        items.addOnListChangedCallback(object : ObservableList.OnListChangedCallback<ObservableList<TaskItem>>() {
            override fun onChanged(sender: ObservableList<TaskItem>) = notifyDataSetChanged()

            override fun onItemRangeChanged(sender: ObservableList<TaskItem>, start: Int, count: Int) =
                    notifyItemRangeChanged(start, count)

            override fun onItemRangeInserted(sender: ObservableList<TaskItem>, start: Int, count: Int) =
                    notifyItemRangeInserted(start, count)

            override fun onItemRangeMoved(sender: ObservableList<TaskItem>, from: Int, to: Int, count: Int) =
                    notifyDataSetChanged()

            override fun onItemRangeRemoved(sender: ObservableList<TaskItem>, start: Int, count: Int) =
                    notifyItemRangeRemoved(start, count)
        })
    }

    fun setOnItemClickListener(listener: OnItemClickListener<TaskItem>) {
        itemClickListener = listener
    }

    fun setOnBindViewHolderListener(listener: OnBindViewHolderListener) {
        bindListener = listener
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<out ViewDataBinding> {
        val binding: ServicerProfileItemTaskCenterContentBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.servicer_profile_item_task_center_content, parent, false)
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<out ViewDataBinding>, position: Int) {
        val item = items[position]
        (holder.binding as ServicerProfileItemTaskCenterContentBinding).setItem(item)
        holder.binding.executePendingBindings()
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(it, item) }
        bindListener?.onBindViewHolder(holder, position, getItemViewType(position))
    }
}
