package com.obvalia.talk.baseui.adapter

import androidx.databinding.ViewDataBinding

/**
 * Lets the screen fill in a bound row after the adapter bound its item.
 */
interface OnBindViewHolderListener {
    fun onBindViewHolder(holder: BindingViewHolder<out ViewDataBinding>, position: Int, viewType: Int)
}
