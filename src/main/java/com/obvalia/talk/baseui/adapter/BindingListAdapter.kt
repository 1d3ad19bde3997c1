/*
 * Base for RecyclerView adapters over an ObservableArrayList. It subscribes to the list when it is
 * built and turns each change into the matching RecyclerView notification, so subclasses only
 * create and bind rows. Subclasses call bindRow from their binding code. bindRow wires the row
 * click, which reports the item, and then calls the screen's optional bind listener.
 */
package com.obvalia.talk.baseui.adapter

import android.support.v7.widget.RecyclerView
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import androidx.databinding.ViewDataBinding

/**
 * A list of bound rows that follows the changes of the screen's list; a row's click and its
 * binding go to the screen's listeners.
 */
abstract class BindingListAdapter<T>(protected val items: ObservableArrayList<T>) :
        RecyclerView.Adapter<BindingViewHolder<out ViewDataBinding>>() {

    private var itemClickListener: OnItemClickListener<T>? = null
    private var bindListener: OnBindViewHolderListener? = null

    init {
        // Registered once per adapter for its whole life. Range changes, inserts and removals
        // notify only those positions: removing 2 items from index 3 gives
        // notifyItemRangeRemoved(3, 2).
        items.addOnListChangedCallback(object : ObservableList.OnListChangedCallback<ObservableList<T>>() {
            override fun onChanged(sender: ObservableList<T>) = notifyDataSetChanged()

            override fun onItemRangeChanged(sender: ObservableList<T>, start: Int, count: Int) =
                    notifyItemRangeChanged(start, count)

            override fun onItemRangeInserted(sender: ObservableList<T>, start: Int, count: Int) =
                    notifyItemRangeInserted(start, count)

            // A move of any count redraws the whole list instead of notifying a moved range.
            override fun onItemRangeMoved(sender: ObservableList<T>, from: Int, to: Int, count: Int) =
                    notifyDataSetChanged()

            override fun onItemRangeRemoved(sender: ObservableList<T>, start: Int, count: Int) =
                    notifyItemRangeRemoved(start, count)
        })
    }

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        itemClickListener = listener
    }

    fun setOnBindViewHolderListener(listener: OnBindViewHolderListener) {
        bindListener = listener
    }

    override fun getItemCount() = items.size

    /** The row's click and the screen's own binding of it. */
    protected fun bindRow(holder: BindingViewHolder<out ViewDataBinding>, position: Int) {
        val item = items[position]
        // The item is read when the row is bound, so a click reports the item that was at this
        // position then. Without a click listener the click does nothing, and without a bind
        // listener the extra binding step is skipped.
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(it, item) }
        bindListener?.onBindViewHolder(holder, position, getItemViewType(position))
    }
}
