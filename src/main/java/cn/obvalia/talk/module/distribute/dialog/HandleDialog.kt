/*
 * Builds a confirm dialog as a BaseDialog view. init inflates the layout, finds its views and
 * wires confirm and cancel to close. Callers chain setTitle, setCooldownDays and
 * setOnConfirmListener, then call show. show lays the dialog over the whole activity window, so
 * the context must be an Activity. close dismisses first, then reports the choice and whether
 * cooldown was ticked.
 */
package cn.obvalia.talk.module.distribute.dialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import cn.obvalia.talk.R
import com.obvalia.talk.baseui.dialog.BaseDialog

/**
 * Asks the teacher to confirm an accept or a reject. With a cooldown of some days it also offers
 * a checkbox: no more dispatches for that many days. Confirm and cancel both reach the listener.
 */
class HandleDialog(context: Context) : BaseDialog(context) {

    interface Listeners {
        interface OnConfirmListener {
            fun onClick(isConfirm: Boolean, isCheck: Boolean)
        }
    }

    private var listener: Listeners.OnConfirmListener? = null
    private lateinit var container: View
    private lateinit var tvTitle: TextView
    private lateinit var cbCooldown: CheckBox

    init {
        LayoutInflater.from(context).inflate(R.layout.distribute_dialog_handle, this)
        // Fills the lateinit views right after inflating. The setters and close read them, and
        // would throw if this had not run first.
        getViews()
        findViewById<View>(R.id.tvConfirm).setOnClickListener { close(true) }
        findViewById<View>(R.id.tvCancel).setOnClickListener { close(false) }
    }

    override fun getDialogContainer(): View = container

    override fun getViews() {
        container = findViewById(R.id.vgContainer)
        tvTitle = findViewById(R.id.tvTitle)
        cbCooldown = findViewById(R.id.cbCooldown)
    }

    fun setTitle(title: String): HandleDialog {
        tvTitle.text = title
        return this
    }

    /** 0 hides the cooldown checkbox. */
    fun setCooldownDays(days: Int): HandleDialog {
        // With 3 days the box shows a cooldown of 3 days. With 0 or less it is hidden, though its
        // text is still set.
        cbCooldown.visibility = if (days > 0) View.VISIBLE else View.GONE
        cbCooldown.text = context.getString(R.string.distribute_handle_cooldown, days)
        return this
    }

    fun setOnConfirmListener(listener: Listeners.OnConfirmListener): HandleDialog {
        this.listener = listener
        return this
    }

    fun show() {
        // Throws a ClassCastException if the dialog was built with a context that is not an
        // Activity.
        val decor = (context as Activity).window.decorView as ViewGroup
        decor.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun close(confirm: Boolean) {
        dismiss()
        // A tick counts only while the box shows, so a box hidden by setCooldownDays(0) reports
        // false. With no listener set, the dialog still closes silently.
        listener?.onClick(confirm, cbCooldown.visibility == View.VISIBLE && cbCooldown.isChecked)
    }
}
