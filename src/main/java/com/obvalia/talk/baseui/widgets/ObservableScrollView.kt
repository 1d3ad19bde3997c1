/*
 * Turns the scroll view's scroll-change callback into two listener events: every vertical move,
 * with its direction and new offset, and a state change when the offset enters the top, middle or
 * bottom band. The last state is kept between calls, so the state event fires only when the band
 * changes.
 */
package com.obvalia.talk.baseui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A scroll view that tells its listener of each scroll, with its direction, and of the scroll
 * state: at the top, at the bottom or between.
 */
class ObservableScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {

    interface OnScrollListener {
        fun onScroll(scrollView: ObservableScrollView?, isDown: Boolean, firstVisibleItem: Int,
                     visibleItemCount: Int, totalItemCount: Int, scrolledY: Int)

        fun onScrollStateChanged(scrollView: ObservableScrollView?, scrollState: Int)
    }

    open class SimpleScrollListener : OnScrollListener {
        override fun onScroll(scrollView: ObservableScrollView?, isDown: Boolean, firstVisibleItem: Int,
                              visibleItemCount: Int, totalItemCount: Int, scrolledY: Int) {
        }

        override fun onScrollStateChanged(scrollView: ObservableScrollView?, scrollState: Int) {
        }
    }

    private var listener: OnScrollListener? = null
    /**
     * Starts at top, so scrolling that stays at offset 0 never reports a state change.
     */
    private var state = SCROLL_STATE_TOP

    fun setOnScrollListener(listener: OnScrollListener?) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val child = if (childCount > 0) getChildAt(0) else null
        // How far the content can scroll. For example, a child 1500 high in a view 600 high gives
        // 900, and an offset of 900 reads as bottom; with no child or a shorter child the range is
        // 0 or less.
        val range = (child?.height ?: 0) - height
        // The item counts are always 0 because a scroll view has no items; isDown is true when the
        // offset grew.
        listener?.onScroll(this, t > oldt, 0, 0, 0, t)
        val newState = when {
            // Top is tested before bottom, so with a range of 0 or less an offset of 0 still
            // counts as top.
            t <= 0 -> SCROLL_STATE_TOP
            t >= range -> SCROLL_STATE_BOTTOM
            else -> SCROLL_STATE_MIDDLE
        }
        if (newState != state) {
            state = newState
            listener?.onScrollStateChanged(this, newState)
        }
    }

    companion object {
        const val SCROLL_STATE_TOP = 0
        const val SCROLL_STATE_MIDDLE = 1
        const val SCROLL_STATE_BOTTOM = 2
    }
}
