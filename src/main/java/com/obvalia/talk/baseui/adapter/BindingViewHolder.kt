package com.obvalia.talk.baseui.adapter

import android.support.v7.widget.RecyclerView
import androidx.databinding.ViewDataBinding

/**
 * A list row held through its binding.
 */
open class BindingViewHolder<T : ViewDataBinding>(val binding: T) : RecyclerView.ViewHolder(binding.root)
