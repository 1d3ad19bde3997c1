/*
 * Adds or removes a single tinted overlay view on an activity's decor view. show and hide find it
 * by scanning the decor's direct children for this type, so repeated show calls add at most one
 * layer.
 */
package com.obvalia.talk.baseui.dialog

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The eye protection filter: a warm, see-through layer over the whole screen that takes no
 * touches; it stays on the activity until it is hidden.
 */
class EyeProtectionDlg(activity: Activity) : View(activity) {

    init {
        id = View.generateViewId()
        // Alpha 0x30 is 48 of 255, about 19% opacity, so the screen stays visible through the
        // tint.
        setBackgroundColor(Color.argb(0x30, 0xFF, 0xB0, 0x3B))
        // A view that is not clickable returns false from its touch handling, so touches fall
        // through to the views below.
        isClickable = false
        isFocusable = false
    }

    companion object {
        private fun find(activity: Activity): EyeProtectionDlg? {
            val decor = activity.window.decorView as ViewGroup
            for (i in 0 until decor.childCount) {
                val child = decor.getChildAt(i)
                if (child is EyeProtectionDlg) {
                    return child
                }
            }
            return null
        }

        fun show(activity: Activity) {
            if (find(activity) == null) {
                (activity.window.decorView as ViewGroup).addView(EyeProtectionDlg(activity),
                        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }

        fun hide(activity: Activity) {
            find(activity)?.let { (activity.window.decorView as ViewGroup).removeView(it) }
        }
    }
}
