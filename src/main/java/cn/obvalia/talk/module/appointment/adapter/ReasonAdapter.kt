/*
 * Feeds the reasons to a list view as checkable rows and remembers which one the user tapped. The
 * checked state comes from selectedId each time a row is bound, so a tap only records the id and
 * asks the list to bind its rows again.
 */
package cn.obvalia.talk.module.appointment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.appointment.model.AppointmentReason

/**
 * The cancel reasons, one row each; a tap picks one ([selectedId], -1 while none is picked).
 */
class ReasonAdapter(private val context: Context, private val reasons: List<AppointmentReason>) : BaseAdapter() {

    var selectedId = -1
        private set

    override fun getCount() = reasons.size

    override fun getItem(position: Int) = reasons[position]

    override fun getItemId(position: Int) = reasons[position].id.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = (convertView ?: LayoutInflater.from(context)
                .inflate(R.layout.item_cancel_reason, parent, false)) as CheckedTextView
        val reason = reasons[position]
        row.text = reason.text
        // Recycled rows keep their old check state, so it is set again on every bind; while
        // selectedId is -1, no row is checked unless a reason's own id is -1.
        row.isChecked = reason.id == selectedId
        row.setOnClickListener {
            selectedId = reason.id
            notifyDataSetChanged()
        }
        return row
    }
}
