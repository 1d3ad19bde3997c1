/*
 * Lets the user cancel one booked lesson, identified by the "stamp" extra in seconds, after
 * choosing a reason and optionally typing a comment. initData reads the stamp and type, and
 * initViews loads the reason list along with a prompt and a lesson status. The confirm button
 * checks that a reason is chosen and then opens a confirm dialog. Type 0 cancels through
 * AppointmentApi.cancelLesson with the chosen reason id and the stored status; any other type
 * posts the typed comment to a lesson-cancel endpoint. On server success, both paths post a
 * kCancelAppointment event on EventBus and close the screen.
 */
package cn.obvalia.talk.module.appointment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.obvalia.utils.DisplayUtils
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.htjyb.util.DateUtils
import cn.htjyb.ui.widget.WidgetUtils
import cn.obvalia.talk.R
import cn.obvalia.talk.module.appointment.adapter.ReasonAdapter
import cn.obvalia.talk.module.appointment.api.AppointmentApi
import cn.obvalia.talk.module.appointment.dialog.MakeAppointmentDlg
import cn.obvalia.talk.module.appointment.model.AppointmentAction
import cn.obvalia.talk.module.appointment.model.AppointmentReason
import cn.obvalia.talk.module.base.BaseActivity
import com.obvalia.network.Request
import com.obvalia.talk.baseui.base.BaseApp
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.talk.baseui.utils.text.TextSpanUtils
import com.obvalia.utils.EventMessage
import com.obvalia.utils.TimeFormatter
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONObject

class CancelSingleClassReasonJuniorActivity : BaseActivity() {

    private lateinit var etComment: EditText
    private lateinit var bnConfirm: Button
    private lateinit var tvPrompt: TextView
    private lateinit var lvReasonList: ListView
    private var reasonAdapter: ReasonAdapter? = null

    /**
     * Lesson time in seconds, multiplied by 1000 wherever it is formatted or compared with
     * System.currentTimeMillis; 0 means the extra was missing.
     */
    private var stamp: Long = 0
    /**
     * 0 selects the reason-list cancel path and shows the server prompt; any other value selects
     * the comment-only path.
     */
    private var classType = 0
    /**
     * Status returned with the reasons and sent back unchanged to cancelLesson, so it is still 0
     * if the reason request failed or has not answered yet.
     */
    private var lessonStatus = 0
    /**
     * Text shown after the tip in the type 0 dialog; replaced by whatever getReasons returns, null
     * included.
     */
    private var extraTip: String? = ""

    override fun getLayoutResId(): Int = R.layout.activity_cancel_single_class_reason_junior

    override fun initData(): Boolean {
        stamp = intent.getLongExtra("stamp", 0L)
        classType = intent.getIntExtra("type", 0)
        // Returns false when no stamp was passed, since every request below is keyed on it.
        return stamp != 0L
    }

    override fun getViews() {
        etComment = findViewById(R.id.etComment)
        bnConfirm = findViewById(R.id.bnConfirm)
        tvPrompt = findViewById(R.id.tvPrompt)
        lvReasonList = findViewById(R.id.lvReasonList)
    }

    override fun initViews() {
        // Asynchronous: until onSuccess runs, reasonAdapter is null and the confirm button skips
        // the reason check.
        AppointmentApi.getReasons(stamp, object : AppointmentApi.ReasonCallback {
            // Stores the status and prompt for the later dialog, but only type 0 shows the prompt
            // on screen right away.
            override fun onSuccess(prompt: String?, status: Int, data: ArrayList<AppointmentReason>) {
                updateReasonList(data)
                lessonStatus = status
                extraTip = prompt
                if (classType == 0) {
                    tvPrompt.text = prompt
                }
            }

            override fun onFailure(message: String?) {
                // On failure the prompt is cleared and no adapter is ever set, so no reason will
                // be demanded on confirm.
                tvPrompt.text = ""
            }

        })
    }

    private fun updateReasonList(data: ArrayList<AppointmentReason>) {
        // An empty list hides the view and leaves reasonAdapter as it was, so on a first load it
        // stays null and the confirm check is skipped.
        if (data.isEmpty()) {
            lvReasonList.visibility = View.GONE
        } else {
            lvReasonList.visibility = View.VISIBLE
            reasonAdapter = ReasonAdapter(this, data)
            lvReasonList.adapter = reasonAdapter
        }
    }

    override fun onBackPressed() {
        // A typed comment would be lost, so back asks first; declining the alert keeps the screen
        // open, while an empty comment takes the normal back behaviour.
        if (!TextUtils.isEmpty(etComment.text)) {
            WidgetUtils.showAlert(
                    getString(R.string.prompt),
                    getString(R.string.appointment_cancel_return), this, object : WidgetUtils.DailogListener {
                override fun onClick(confirm: Boolean) {
                    if (confirm) {
                        finish()
                    }
                }

            })
        } else {
            super.onBackPressed()
        }
    }

    override fun registerListeners() {
        bnConfirm.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View) {
                AutoClickHelper.trackClick(view)
                // A selectedId of -1 counts as no reason chosen; the check runs only when a list
                // was loaded, because a null adapter passes straight through.
                if (reasonAdapter != null && reasonAdapter?.selectedId == -1) {
                    ToastUtil.showLong(R.string.single_class_cancel_reason_toast)
                    return
                }

                // Type 0 uses the reason list and server prompt; other types confirm with only the
                // typed comment.
                if (classType == 0) {
                    showCancelConfirmDialog()
                } else {
                    showReasonConfirmDialog(etComment.text.toString())
                }
            }
        })
    }

    private fun showReasonConfirmDialog(reason: String?) {
        // stamp is in seconds, so it is scaled to milliseconds for formatting; for example
        // 1,700,000,000 becomes 1,700,000,000,000.
        val dialogTip = getString(R.string.vice_course_cancel_tip, DateUtils.formatStamp(activity, stamp * 1000))
        val dialogText = dialogTip + "\n"
        // The color span starts right after the tip and covers the rest of dialogText, which here
        // is only the added newline: a 30-character tip gives start 30 and length 1.
        var dialog = MakeAppointmentDlg.show(
                TextSpanUtils.setColorSpan(dialogTip.length, dialogText.length - dialogTip.length, dialogText,
                        DisplayUtils.getColor(activity, R.color.text_color_50)), this,
                object : MakeAppointmentDlg.AppointmentClickListener {
                    override fun onClick(confirm: Boolean, disableBookTime: Boolean) {
                        if (confirm) {
                            val json = JSONObject()
                            json.put("stamp", stamp)
                            json.put("reason", reason)
                            // Sends the stamp and the typed comment, which may be empty; the
                            // outcome flag is read from data.ent.result.
                            BaseServerHelper.getInstance().sendRequest("/kidapi/ugc/curriculm/record/lesson/cancel/time", json, object : Request.ResponseCallback {
                                override fun onTaskFinish(response: com.obvalia.network.Request?) {
                                    // A server-level failure shows its error message; a success
                                    // whose result flag is false shows a failure toast, and in
                                    // both cases the screen stays open.
                                    if (response!!.response.success) {
                                        val ext = response.response.data.optJSONObject("ent")
                                        if (ext.optBoolean("result")) {
                                            ToastUtil.show("取消预约成功")
                                            val em = EventMessage(AppointmentAction.kCancelAppointment)
                                            de.greenrobot.event.EventBus.getDefault().post(em)
                                            // Only this path sets RESULT_OK, which a caller that
                                            // used start from an Activity receives with request
                                            // code 0.
                                            setResult(Activity.RESULT_OK)
                                            finish()
                                        } else {
                                            ToastUtil.show("取消预约失败")
                                        }
                                    } else {
                                        ToastUtil.show(response.response.errorMessage())
                                    }
                                }
                            })
                        }
                    }
                })
        // show may return null, so the button styling is applied through safe calls.
        dialog?.setConfirmTextColor(R.color.main_green)
                ?.setCancelText(getString(R.string.appointment_cancel_cancel_btn))
                ?.setConfirmText(getString(R.string.appointment_cancel_confirm_btn))
    }

    private fun showCancelConfirmDialog() {
        // True when the lesson starts less than 1440 minutes from now; a lesson 10 hours away
        // gives 600 and so counts as within 24 hours.
        val isCall24 = TimeFormatter.minutesBetween(System.currentTimeMillis(), stamp * 1000) < 24 * 60

        // Junior builds choose the tip by the 24-hour window; other builds use the official tip,
        // with the grey color.
        val messageDialogTipsRes = if (BaseApp.isJunior()) {
            if (isCall24) {
                R.string.single_class_cancel_tip_24
            } else {
                R.string.single_class_cancel_tip
            }
        } else {
            R.string.official_class_cancel_tip
        }

        val messageDialogColorTips = if (BaseApp.isJunior()) {
            if (isCall24) R.color.text_color_50 else R.color.main_yellow
        } else {
            R.color.text_color_50
        }

        val dialogTip = getString(messageDialogTipsRes, DateUtils.formatStamp(activity, stamp * 1000))
        // The colored span begins at the end of the tip and covers the newline plus extraTip: a
        // 25-character tip with a 12-character extraTip gives start 25 and length 13.
        val dialogText = dialogTip + "\n" + extraTip

        MakeAppointmentDlg.show(
                TextSpanUtils.setColorSpan(dialogTip.length, dialogText.length - dialogTip.length, dialogText,
                        DisplayUtils.getColor(activity, messageDialogColorTips)), this,
                object : MakeAppointmentDlg.AppointmentClickListener {
                    override fun onClick(confirm: Boolean, disableBookTime: Boolean) {
                        if (confirm) {
                            // Passes the stored lessonStatus, the typed comment and the chosen
                            // reason id, which is -1 when no list was loaded.
                            AppointmentApi.cancelLesson(this@CancelSingleClassReasonJuniorActivity,
                                    stamp, lessonStatus, etComment.text.toString(), reasonAdapter?.selectedId?: -1,
                                    object : Request.ResponseCallback {
                                        override fun onTaskFinish(response: com.obvalia.network.Request?) {
                                            // On failure the error message is shown and the screen
                                            // stays open, so the user can confirm again.
                                            if (response!!.response.success) {
                                                if (response.response.success) {
                                                    val em = EventMessage(AppointmentAction.kCancelAppointment)
                                                    de.greenrobot.event.EventBus.getDefault().post(em)
                                                    finish()
                                                } else {
                                                    ToastUtil.show(response.response.errorMessage())
                                                }
                                            } else {
                                                ToastUtil.show(response.response.errorMessage())
                                            }
                                        }
                                    })
                        }
                    }
                })
                ?.setConfirmTextColor(R.color.main_green)
                ?.setCancelText(getString(R.string.appointment_cancel_cancel_btn))
                ?.setConfirmText(getString(R.string.appointment_cancel_confirm_btn))
        MakeAppointmentDlg.show(
                TextSpanUtils.setColorSpan(dialogTip.length, dialogText.length - dialogTip.length, dialogText,
                        DisplayUtils.getColor(this, messageDialogColorTips)), this,
               object : MakeAppointmentDlg.AppointmentClickListener {
                    override fun onClick(confirm: Boolean, disableBookTime: Boolean) {
                        if (confirm) {
                            AppointmentApi.cancelLesson(this@CancelSingleClassReasonJuniorActivity,
                                    stamp, lessonStatus, etComment.text.toString(), reasonAdapter?.selectedId?: -1,
                                    object : Request.ResponseCallback {
                                        override fun onTaskFinish(response: com.obvalia.network.Request?) {
                                            if (response!!.response.success) {
                                                if (response.response.success) {
                                                    val em = EventMessage(AppointmentAction.kCancelAppointment)
                                                    de.greenrobot.event.EventBus.getDefault().post(em)
                                                    finish()
                                                } else {
                                                    ToastUtil.show(response.response.errorMessage())
                                                }
                                            } else {
                                                ToastUtil.show(response.response.errorMessage())
                                            }
                                        }
                                    })
                        }
                    }
                })
                ?.setConfirmTextColor(R.color.main_green)
                ?.setCancelText(getString(R.string.appointment_cancel_cancel_btn))
                ?.setConfirmText(getString(R.string.appointment_cancel_confirm_btn))
    }

    companion object {
        /**
         * A result can only come back to an Activity, so other contexts just start the screen, in a
         * new task, with no request code.
         */
        fun start(context: Context, stamp: Long, type: Int) {
            val intent = Intent(context, CancelSingleClassReasonJuniorActivity::class.java)
            intent.putExtra("stamp", stamp)
            intent.putExtra("type", type)
            if (context is Activity) {
                context.startActivityForResult(intent, 0)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }
}
