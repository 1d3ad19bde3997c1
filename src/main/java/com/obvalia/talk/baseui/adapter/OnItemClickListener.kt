package com.obvalia.talk.baseui.adapter

import android.view.View

/**
 * A click on a list row, with the row's item.
 */
interface OnItemClickListener<T> {
    fun onItemClick(v: View, item: T)
}
