package com.obvalia.talk.baseui.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.app.AlertDialog
import android.view.View

/**
 * Puts a dialog view into a support AlertDialog window (transparent, the view draws its own panel).
 */
object DialogHelper {

    @JvmStatic
    fun create(activity: Activity, view: View): AlertDialog {
        val dialog = AlertDialog.Builder(activity).setView(view).create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }
}
