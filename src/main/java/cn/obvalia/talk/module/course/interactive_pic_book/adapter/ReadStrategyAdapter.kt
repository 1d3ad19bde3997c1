/*
 * Shows each ReadStrategy of a ReadStrategyList as a card of view_item_read_strategy. The adapter
 * reads the list directly for every count and bind and is not told when the list changes.
 * refreshData has to be called after the list changes so that the cards match it.
 */
package cn.obvalia.talk.module.course.interactive_pic_book.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.htjyb.image.ImageLoaders
import cn.obvalia.talk.R
import cn.obvalia.talk.module.course.interactive_pic_book.model.ReadStrategyList

/** The reading strategy cards: each one's picture and title, from the list as it stands. */
class ReadStrategyAdapter(private val context: Context, private val list: ReadStrategyList) :
        RecyclerView.Adapter<ReadStrategyAdapter.Holder>() {

    /**
     * Finds the cover and title views once per card, so binds reuse them.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.img_strategy_cover)
        val title: TextView = view.findViewById(R.id.tv_strategy_title)
    }

    /** Redraws the cards from the list. */
    fun refreshData() {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.itemCount()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.view_item_read_strategy, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Items are cast to ReadStrategy, which is what the list's parseItem returns for each
        // item.
        val strategy = list.itemAt(position) as ReadStrategyList.ReadStrategy
        holder.title.text = strategy.title
        ImageLoaders.instance().display(strategy.cover, holder.cover)
    }
}
