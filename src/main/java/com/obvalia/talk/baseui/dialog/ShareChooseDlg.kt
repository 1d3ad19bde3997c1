package com.obvalia.talk.baseui.dialog

import android.app.Activity
import cn.htjyb.ui.widget.XCEditSheet

/**
 * Asks where a WeChat share goes: 0 a chat, 1 Moments.
 */
class ShareChooseDlg {
    companion object {
        fun show(activity: Activity, onChosen: (Int) -> Unit) {
            val items = arrayListOf(XCEditSheet.EditSheetItem(0, "WeChat"), XCEditSheet.EditSheetItem(1, "WeChat Moments"))
            XCEditSheet.show(activity, null, items) { onChosen(it) }
        }
    }
}
