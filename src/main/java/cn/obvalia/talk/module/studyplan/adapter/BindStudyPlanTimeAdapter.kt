/*
 * Builds one mixed list from a single observable list: ScheduleItem entries become time rows, and
 * any other entry becomes an add row. getItemViewType picks the type, onCreateViewHolder inflates
 * the matching data-binding layout, and binding is handed to the base adapter's bindRow.
 */
package cn.obvalia.talk.module.studyplan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import cn.obvalia.talk.R
import cn.obvalia.talk.module.studyplan.model.ScheduleItem
import com.obvalia.talk.baseui.adapter.BindingListAdapter
import com.obvalia.talk.baseui.adapter.BindingViewHolder

/**
 * The slots of the study-plan guide: a time row for each ScheduleItem and an "add a time" row for
 * the footer entry.
 */
class BindStudyPlanTimeAdapter(private val context: Context, items: ObservableArrayList<Any>) :
        BindingListAdapter<Any>(items) {

    /**
     * 0 means a time row and 1 an add row. onCreateViewHolder depends on these two numbers.
     */
    override fun getItemViewType(position: Int) = if (items[position] is ScheduleItem) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<out ViewDataBinding> {
        val layout = if (viewType == 0) R.layout.view_item_bind_study_plan_time else R.layout.view_item_bind_study_plan_add
        // Inflated against the parent but not attached, since RecyclerView attaches the holder's
        // view itself.
        val binding: ViewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(context), layout, parent, false)
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<out ViewDataBinding>, position: Int) {
        bindRow(holder, position)
    }
}
