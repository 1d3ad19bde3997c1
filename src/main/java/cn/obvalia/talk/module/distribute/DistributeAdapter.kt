/*
 * Feeds an expandable list from the DistributeItem list handed to setData: each group is one item
 * and its children are that item's requests. The adapter keeps no expand state and does no server
 * work. A tap on a group row asks the host to expand or collapse it through GroupToggle. The
 * group's reject button and each child's accept button report through Action. setData swaps in the
 * whole list and redraws.
 */
package cn.obvalia.talk.module.distribute

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.distribute.model.DistributeItem

/**
 * The dispatched requests grouped by lesson time: a group row toggles its requests and rejects
 * them all; a request row accepts that request.
 */
class DistributeAdapter(private val context: Context, private val toggle: Listeners.GroupToggle,
                        private val action: Listeners.Action) : BaseExpandableListAdapter() {

    interface Listeners {
        interface GroupToggle {
            fun toggleGroup(groupPosition: Int)
        }

        interface Action {
            fun rejectDistribute(distributeIDs: ArrayList<Long>, time: String)
            fun acceptDistribute(distributeId: Long)
        }
    }

    /**
     * Starts empty, so both counts are zero until setData. setData keeps the caller's list object
     * itself, so later changes to that list show on the next redraw.
     */
    private var items = ArrayList<DistributeItem>()

    fun setData(items: ArrayList<DistributeItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getGroupCount() = items.size

    override fun getChildrenCount(groupPosition: Int) = items[groupPosition].requests.size

    override fun getGroup(groupPosition: Int) = items[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int) = items[groupPosition].requests[childPosition]

    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int) = getChild(groupPosition, childPosition).dispId

    override fun hasStableIds() = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = false

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.distribute_item_group, parent, false)
        val item = items[groupPosition]
        view.findViewById<TextView>(R.id.tvTime).text =
                context.getString(R.string.distribute_group_title, item.time(), item.requests.size)
        // Listeners are set again on every bind because rows are recycled. Each lambda captures
        // this bind's position and item, so a reused view never fires for the group it showed
        // before.
        view.setOnClickListener { toggle.toggleGroup(groupPosition) }
        view.findViewById<View>(R.id.tvReject).setOnClickListener {
            // Sends every dispId in the group. For example, requests with ids 11 and 12 give [11,
            // 12], along with the formatted lesson time. A group with no requests sends an empty
            // list.
            action.rejectDistribute(ArrayList(item.requests.map { it.dispId }), item.time())
        }
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.distribute_item_request, parent, false)
        val request = getChild(groupPosition, childPosition)
        view.findViewById<TextView>(R.id.tvStudent).text = request.studentName
        view.findViewById<TextView>(R.id.tvCourse).text = request.courseName
        // Rebound each time for the same recycling reason, so accept always carries the request
        // this row now shows.
        view.findViewById<View>(R.id.tvAccept).setOnClickListener { action.acceptDistribute(request.dispId) }
        return view
    }
}
