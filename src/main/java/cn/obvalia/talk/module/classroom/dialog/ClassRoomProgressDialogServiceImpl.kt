/*
 * Shows a classroom progress dialog built from a JSON object holding the title, content, close
 * flag, outside-touch flag, button labels and an auto-dismiss countdown. Each part of the layout
 * is bound by its own view holder, and most of them receive onClose. The open dialog is kept in
 * currentDialog: any earlier one is dismissed first, and the field and the timer are cleared when
 * the dialog is dismissed.
 */
package cn.obvalia.talk.module.classroom.dialog

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import cn.obvalia.talk.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.service.ClassRoomProgressDialogService
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import org.json.JSONObject

@Route(path = "/class/progress/dialog")
class ClassRoomProgressDialogServiceImpl : ClassRoomProgressDialogService {
    override fun showDialog(activity: Activity, data: JSONObject, onClose: (Param) -> Unit) {
        val title = data.optString("title")
        val content = data.optString("content")
        val close: Boolean = data.optBoolean("close")
        // Seconds before the dialog closes itself. It defaults to 5 when the key is absent, and 0
        // or less turns the timer off.
        val countDown = data.optInt("countDownTime", 5)
        //是否可以点击外部消失
        val cancelOnTouchOutside = data.optBoolean("cancelOnTouchOutside")
        val btns = ArrayList<String>()
        data.optJSONArray("btns")?.let {
            if (it.length() > 0) {
                for (i in 0 until it.length()) {
                    // Entries are cast to String, so the array is expected to hold only strings.
                    // The left and right holders both get this same list.
                    btns.add(it.get(i) as String)
                }
            }
        }
        var countDownTimer: CountDownTimer? = null
        currentDialog?.dismiss(true)
        currentDialog = ClassRoomProgressDialog(
            activity,
            R.layout.dialog_classroom_progress_dialog
        )
        currentDialog!!
            .addViewHolder(ClassRoomProgressContainerHolder(cancelOnTouchOutside, onClose, R.id.container))
            .addViewHolder(ClassRoomProgressFrameHolder(R.id.frameLayout))
            .addViewHolder(ClassRoomProgressCloseHolder(close, onClose, R.id.imgClose))
            .addViewHolder(ClassRoomProgressTitleHolder(title, R.id.tvTitle))
            .addViewHolder(ClassRoomProgressContentHolder(content, R.id.tvContent))
            .addViewHolder(ClassRoomProgressLeftHolder(btns, onClose, R.id.btnLeft))
            .addViewHolder(ClassRoomProgressRightHolder(btns, onClose, R.id.btnRight))
            .setDimAmount(0.7f).show()
        if(countDown > 0) {
            // For example, countDownTime 3 gives a 3000 ms timer with 1000 ms ticks. The ticks do
            // nothing; only onFinish acts.
            countDownTimer = object : CountDownTimer(countDown * 1000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    currentDialog?.dismiss(true)
                }
            }
            countDownTimer.start()
        }
        // This listener is set after show, so it runs for any kind of dismissal. It stops a
        // pending timer so it cannot dismiss later, and it clears currentDialog.
        currentDialog?.setOnDismissListener { _ ->
            countDownTimer?.cancel()
            countDownTimer = null
            currentDialog = null
        }
    }

    override fun init(context: Context?) {
    }


    var currentDialog: RendaVelDialog? = null

    companion object
}
