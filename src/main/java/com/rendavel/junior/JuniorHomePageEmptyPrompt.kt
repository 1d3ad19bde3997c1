package com.rendavel.junior

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.rendavel.junior.home.R

/**
 * The home's offline prompt: a notice that the network is missing, with a retry button.
 */
class JuniorHomePageEmptyPrompt(activity: Activity?, parent: ViewGroup) {
    private val root: View = LayoutInflater.from(activity ?: parent.context)
        .inflate(R.layout.junior_home_empty_prompt, parent, false)

    fun rootView() = root

    fun retryButton(): View = root.findViewById(R.id.btn_retry)
}
