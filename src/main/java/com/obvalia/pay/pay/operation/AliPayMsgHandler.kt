/*
 * Turns payment result messages into either a follow-up status check or a status string for the
 * check-sheet callback. A message with what 1 carries a raw result string parsed by PayResult. A
 * message with what 2 carries a check result, which gets a localized prefix before being passed
 * on. The activity is held weakly, so messages that arrive after it has been collected are
 * dropped.
 */
package com.obvalia.pay.pay.operation

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import com.obvalia.pay.pay.model.PayResult
import com.obvalia.utils.DisplayUtils
import java.lang.ref.WeakReference

class AliPayMsgHandler(
    activity: Activity,
    private val view: View?,
    private val checkSheetCallback: PayOperation.OnCheckSheetStatus,
    private val amountSupplier: () -> Long
) : Handler() {
    private val activityRef: WeakReference<Activity>? = WeakReference(activity)

    override fun handleMessage(msg: Message?) {
        val activity = activityRef?.get() ?: return

        when (msg?.what) {
            1 -> {
                val result = PayResult(msg.obj as String)
                val resultStatus = result.getResultStatus()
                // Clickability is restored for every what-1 result, whatever its status.
                view?.isClickable = true
                // Status 9000 starts a status check instead of reporting text. 6001, 6002 and 8000
                // map to fixed localized strings, and any other status reports the memo, or a
                // generic failure text when the memo is empty.
                if (TextUtils.equals(resultStatus, "9000")) {
                    PayOperation.checkSheetStatus(
                        activity,
                        1,
                        amountSupplier(),
                        1,
                        checkSheetCallback
                    )
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    checkSheetCallback
                        .onCheckSheetResult(if (DisplayUtils.isChineseLanguage()) "用户取消" else "Cancelled")
                } else if (TextUtils.equals(resultStatus, "6002")) {
                    checkSheetCallback.onCheckSheetResult(if (DisplayUtils.isChineseLanguage()) "网络错误" else "Network Error")
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    checkSheetCallback.onCheckSheetResult(if (DisplayUtils.isChineseLanguage()) "支付结果确认中" else "Confirming")
                } else if (TextUtils.isEmpty(result.getMemo())) {
                    checkSheetCallback.onCheckSheetResult(if (DisplayUtils.isChineseLanguage()) "支付失败" else "Failed")
                } else {
                    checkSheetCallback.onCheckSheetResult(result.getMemo())
                }
            }
            2 -> checkSheetCallback.onCheckSheetResult(
                (if (DisplayUtils.isChineseLanguage()) "检查结果为：" else "Result :") + msg.obj
            )
        }
    }
}
