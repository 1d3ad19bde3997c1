package com.obvalia.talk.baseui.dialog.base

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obvalia.talk.baseui.dialog.BaseDialog

/**
 * An overlay dialog built from a layout and the view holders that bind its views: show() puts it
 * on the activity's decor view over a dimmed screen; the screen's back press closes it first (it
 * stands there as a BaseDialog).
 */
open class RendaVelDialog(private val activity: Activity, private val layoutId: Int) {

    private val holders = ArrayList<ViewHolder<View>>()
    private var dimAmount = 0.5f
    private var onDismiss: ((RendaVelDialog) -> Unit)? = null
    private var overlay: Overlay? = null

    @Suppress("UNCHECKED_CAST")
    fun addViewHolder(holder: ViewHolder<out View>): RendaVelDialog {
        holders.add(holder as ViewHolder<View>)
        return this
    }

    fun setDimAmount(amount: Float): RendaVelDialog {
        dimAmount = amount
        return this
    }

    fun setOnDismissListener(listener: (RendaVelDialog) -> Unit) {
        onDismiss = listener
    }

    fun isShowing(): Boolean = overlay?.isShowing == true

    fun show(): RendaVelDialog {
        val decor = activity.window.decorView as ViewGroup
        val shown = Overlay(activity, this)
        shown.setBackgroundColor(Color.argb((dimAmount * 255).toInt(), 0, 0, 0))
        LayoutInflater.from(activity).inflate(layoutId, shown, true)
        for (holder in holders) {
            shown.findViewById<View>(holder.res)?.let { holder.bindView(this, it) }
        }
        decor.addView(shown, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        overlay = shown
        return this
    }

    /**
     * Closes the dialog ({@code animate} has no effect here) and tells the dismiss listener.
     */
    fun dismiss(animate: Boolean) {
        val shown = overlay ?: return
        overlay = null
        (shown.parent as? ViewGroup)?.removeView(shown)
        onDismiss?.invoke(this)
    }

    private class Overlay(activity: Activity, private val dialog: RendaVelDialog) : BaseDialog(activity) {
        override fun getDialogContainer(): View? = null

        override fun getViews() {
        }

        override fun dismiss() {
            dialog.dismiss(true)
        }
    }

    companion object {
        /**
         * Binds the view with id {@code res} when the dialog shows.
         */
        abstract class ViewHolder<T : View>(val res: Int) {
            abstract fun bindView(dialog: RendaVelDialog?, view: T)
        }
    }
}
