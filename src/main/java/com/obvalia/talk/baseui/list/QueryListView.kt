package com.obvalia.talk.baseui.list

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import com.obvalia.utils.toast.ToastUtil

/**
 * Shows a QueryList through its adapter: the empty text when the list has no items, the next
 * page when scrolled to the end, the server's message when a query fails.
 */
class QueryListView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val listView = ListView(context)
    private val emptyView = TextView(context)
    private var queryList: QueryList<*>? = null

    init {
        addView(listView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        emptyView.gravity = Gravity.CENTER
        emptyView.visibility = View.GONE
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setEmptyText(text: String, color: Int) {
        emptyView.text = text
        emptyView.setTextColor(color)
    }

    fun bind(list: QueryList<*>, adapter: BaseAdapter?) {
        queryList = list
        listView.adapter = adapter
        list.addOnQueryFinishedListener { success, message ->
            adapter?.notifyDataSetChanged()
            emptyView.visibility = if (list.items.isEmpty()) View.VISIBLE else View.GONE
            if (!success) {
                ToastUtil.show(message)
            }
        }
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}

            override fun onScroll(view: AbsListView?, first: Int, visible: Int, total: Int) {
                if (total > 0 && first + visible >= total && list.hasMore) {
                    list.queryMore()
                }
            }
        })
    }

    fun refresh() {
        queryList?.refresh()
    }
}
