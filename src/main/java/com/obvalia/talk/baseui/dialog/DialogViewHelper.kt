/*
 * Wraps a transparent AlertDialog from DialogHelper around a view, with its cancelable flag and
 * dismiss listener set at build time. show displays it and returns a new DialogHolder for it.
 */
package com.obvalia.talk.baseui.dialog

import android.app.Activity
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.View
import com.obvalia.utils.dialog.DialogHolder

/**
 * A dialog window built around a dialog view; show() hands back the holder that dismisses it.
 */
class DialogViewHelper private constructor(private val dialog: AlertDialog) {

    fun show(): DialogHolder {
        dialog.show()
        return DialogHolder(dialog)
    }

    companion object {
        fun build(activity: Activity, view: View, onDismiss: DialogInterface.OnDismissListener?,
                  cancelable: Boolean): DialogViewHelper {
            val dialog = DialogHelper.create(activity, view)
            dialog.setCancelable(cancelable)
            // A null listener is accepted and leaves the dialog without one.
            dialog.setOnDismissListener(onDismiss)
            return DialogViewHelper(dialog)
        }
    }
}
