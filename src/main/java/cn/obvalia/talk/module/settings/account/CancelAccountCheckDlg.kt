/*
 * Shows the account-cancel check result as a full-window overlay view added to the activity's
 * decor view, not as a separate window. show() looks for an existing instance by
 * R.id.view_cancel_account_check and inflates and adds one only if none is found. It then calls
 * bind() to set texts and wire buttons, and finally sets the listener. dismiss(isContinue) reports
 * to the listener and then removes the view from its parent. A touch outside the item container,
 * or dismissIfShowing from the activity's back handling, dismisses with false.
 */
package cn.obvalia.talk.module.settings.account

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.obvalia.talk.R
import com.obvalia.talk.baseui.dialog.BaseDialog

class CancelAccountCheckDlg:  BaseDialog {

    /**
     * Assigned by show() after bind(), and null before that, so a dismiss that comes earlier
     * reports nothing.
     */
    private var dismissListener: DismissListener? = null

    /**
     * The content area; onTouchEvent treats a touch outside its bounds as a request to close and
     * uses it with !!, so the layout must contain it.
     */
    private var itemContainer: View? = null
    private var tipView: TextView? = null
    private var messageView: TextView? = null
    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):
            super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int):
            super(context, attrs, defStyleAttr, defStyleRes)

    override fun getViews() {
        // Except for itemContainer, all later uses of these views go through safe calls, so a view
        // missing from the layout is simply skipped.
        itemContainer = findViewById(R.id.rl_item_container)
        tipView = findViewById(R.id.text_check_tip)
        messageView = findViewById(R.id.text_check_message)
        cancelButton = findViewById(R.id.text_check_cancel)
        confirmButton = findViewById(R.id.text_check_confirm)
    }

    /**
     * Rewires buttons on each call because show() may rebind an instance that is already on
     * screen.
     */
    fun bind(onSucceeded: Boolean, canForceCancel: Boolean, failMessage: String, tip: String) {
        tipView?.text = tip
        messageView?.text = failMessage
        // On a pass both buttons show: cancel reports false, confirm reports true, and the empty
        // message is hidden.
        if (onSucceeded) {
            cancelButton?.visibility = View.VISIBLE
            cancelButton?.setOnClickListener(object : View.OnClickListener {
                @AutoClick
                override fun onClick(view: View) {
                    AutoClickHelper.trackClick(view)
                    dismiss(false)
                }
            })
            confirmButton?.setOnClickListener(object : View.OnClickListener {
                @AutoClick
                override fun onClick(view: View) {
                    AutoClickHelper.trackClick(view)
                    dismiss(true)
                }
            })
            messageView?.visibility = View.GONE
        } else {
            // In a forceable failure, confirm is relabelled as force cancel and reports true,
            // while cancel reports false.
            if (canForceCancel) {
                cancelButton?.visibility = View.VISIBLE
                cancelButton?.setOnClickListener(object : View.OnClickListener {
                    @AutoClick
                    override fun onClick(view: View) {
                        AutoClickHelper.trackClick(view)
                        dismiss(false)
                    }
                })
                confirmButton?.text = context.getString(R.string.cancel_account_force_cancel)
                confirmButton?.setOnClickListener(object : View.OnClickListener {
                    @AutoClick
                    override fun onClick(view: View) {
                        AutoClickHelper.trackClick(view)
                        dismiss(true)
                    }
                })
            } else {
                // In a failure that can't be forced only the confirm button stays, and it closes
                // with false, so the user can only acknowledge.
                cancelButton?.visibility = View.GONE
                confirmButton?.setOnClickListener(object : View.OnClickListener {
                    @AutoClick
                    override fun onClick(view: View) {
                        AutoClickHelper.trackClick(view)
                        dismiss(false)
                    }
                })
            }
            messageView?.visibility = View.VISIBLE
        }
    }

    /**
     * The listener runs before removal. Once removed, show() no longer finds the view and inflates
     * a new one next time.
     */
    fun dismiss(isContinue: Boolean) {
        dismissListener?.onResult(isContinue)
        if (visibility == View.VISIBLE) {
            (parent as? ViewGroup)?.removeView(this)
        }
    }

    override fun getDialogContainer(): View? {
        return null
    }

    companion object {
        fun show(activity: Activity, onSucceeded: Boolean, canForceCancel: Boolean,
                 failMessage: String, tip: String, onDismiss: DismissListener): CancelAccountCheckDlg {
            val inflater: LayoutInflater = LayoutInflater.from(activity)
            // The cast relies on the window's decor view being a FrameLayout, as the platform's
            // is.
            val root: ViewGroup = activity.window.decorView as FrameLayout
            var dlg: CancelAccountCheckDlg? = root.findViewById(R.id.view_cancel_account_check)
            if (dlg == null) {
                // Inflated against root for its layout params but attached by hand, so addView
                // places it above the screen content.
                dlg = inflater.inflate(R.layout.dlg_cancel_account_check, root, false) as CancelAccountCheckDlg
                root.addView(dlg)
            }
            // A reused instance keeps its old listener until the line below replaces it.
            dlg!!.bind(onSucceeded, canForceCancel, failMessage, tip)
            dlg.dismissListener = onDismiss
            return dlg
        }

        fun dismissIfShowing(activity: Activity): Boolean {
            val root: ViewGroup = activity.window.decorView as FrameLayout
            // The return inside apply leaves dismissIfShowing with true after closing the found
            // overlay.
            root.findViewById<CancelAccountCheckDlg>(R.id.view_cancel_account_check)?.apply {
                dismiss(false)
                return true
            }
            return false
        }

        interface DismissListener {
            fun onResult(isContinue: Boolean)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only a press-down is checked: its raw point is compared with the container's visible
        // rectangle, and a press outside it closes with false.
        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                val rect = Rect()
                val x = event.rawX.toInt()
                val y = event.rawY.toInt()
                itemContainer!!.getGlobalVisibleRect(rect)

                if (!rect.contains(x, y)) {
                    dismiss(false)
                }
            }
            else -> {

            }
        }
        // Returning true for every event keeps touches from reaching the screen beneath the
        // overlay.
        return true
    }

}
