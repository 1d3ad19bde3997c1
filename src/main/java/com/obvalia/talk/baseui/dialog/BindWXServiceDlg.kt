/*
 * Provides a dialog view inflated from dlg_bind_wx_service and shown inside an AlertDialog. Its
 * button area and close icon each record the click and then dismiss that AlertDialog. show()
 * inflates the view, wraps it with DialogHelper.create, blocks dismissal on an outside touch, and
 * hands the AlertDialog back to the view before showing it. The view keeps the AlertDialog in a
 * field, so a click that comes before it is stored dismisses nothing.
 */
package com.obvalia.talk.baseui.dialog

import android.app.Activity
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AlertDialog
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import com.obvalia.talk.baseui.R

class BindWXServiceDlg : BaseDialog {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
            context,
            attrs,
            defStyleAttr,
            defStyleRes)

    private var dialog: AlertDialog? = null
    private var closeButton: ImageView? = null
    private var bgImage: ImageView? = null
    private var buttonLayout: ConstraintLayout? = null

    override fun getDialogContainer(): View? {
        return null
    }

    override fun getViews() {
        closeButton = findViewById(R.id.ivClose)
        bgImage = findViewById(R.id.ivBg)
        buttonLayout = findViewById(R.id.clButton)
    }

    /**
     * Stores the AlertDialog that both click handlers dismiss.
     */
    private fun setOnDismiss(dialog: AlertDialog?) {
        this.dialog = dialog
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        bindClickListeners()
    }

    /**
     * Safe calls mean that a view getViews has not found gets no listener at all.
     */
    private fun bindClickListeners() {
        buttonLayout?.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.trackClick(v)
                dialog?.dismiss()
            }
        })

        closeButton?.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.trackClick(v)
                dialog?.dismiss()
            }
        })
    }

    companion object {
        fun show(activity: Activity?) {
            // Only a FrameLayout decor view is used, so a null activity or any other decor view
            // makes show do nothing.
            val root: ViewGroup? = activity?.window?.decorView as? FrameLayout
            root?.let {
                // The root is passed for layout params only, with attachToRoot false, so the view
                // is not added to the decor view itself.
                val dlg: BindWXServiceDlg =
                        LayoutInflater.from(activity).inflate(R.layout.dlg_bind_wx_service, root, false) as BindWXServiceDlg

                val dialog = DialogHelper.create(activity, dlg)
                // The user can close the dialog through the button or the close icon, but not by
                // tapping outside it.
                dialog.setCanceledOnTouchOutside(false)
                dlg.setOnDismiss(dialog)
                dialog.show()
            }
        }
    }
}
