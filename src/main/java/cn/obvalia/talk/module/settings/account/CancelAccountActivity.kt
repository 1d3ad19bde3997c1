/*
 * Runs the account-cancel screen in two steps: a server check, then the actual cancel request. A
 * button tap, after a parent check for junior accounts when the preference is on, calls
 * checkCancelAccount. The view model's reasons LiveData then drives a CancelAccountCheckDlg laid
 * over the window, and a continuing result calls cancelAccount. The userId and canForceCancel
 * observers copy their values into fields that the dialog code reads later. The view model sets
 * canForceCancel before reasons in the same callback, so while the activity is active the field is
 * current when the reasons observer runs.
 */
package cn.obvalia.talk.module.settings.account

import androidx.lifecycle.Observer
import android.view.View
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.common.AppContext
import cn.obvalia.talk.databinding.ActivityCancelAccountBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseui.dialog.ParentCheckDlg

@Route(path = "/rendavel_settings/cancelaccount")
class CancelAccountActivity : BaseBindingActivity<CancelAccountViewModel, ActivityCancelAccountBinding>() {

    /**
     * Stays 0 until fetchUserId reports. A servicer with 0 or less gets the write_off_toast3
     * wording in a failed check.
     */
    private var userId: Long = 0L
    /**
     * Read both when the dialog is built and when a confirm calls cancelAccount, so both use the
     * last check's value.
     */
    private var canForceCancel = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_cancel_account
    }

    override fun initObserver() {
        with(mViewModel) {
            // Failures of both the check and the cancel request show up as toasts.
            errorMessage.observe(this@CancelAccountActivity, ToastObserver)
            this.userId.observe(this@CancelAccountActivity, object: Observer<Long> {
                private fun update(uid: Long?) {
                    // A null uid is stored as 0, which counts as "no user" in the wording choice
                    // below.
                    this@CancelAccountActivity.userId = uid ?: 0
                }

                override fun onChanged(t: Long?) {
                    update(t)
                }
            })
            canForceCancel.observe(this@CancelAccountActivity, object: Observer<Boolean> {
                private fun update(canForce: Boolean?) {
                    this@CancelAccountActivity.canForceCancel = canForce ?: false
                }

                override fun onChanged(t: Boolean?) {
                    update(t)
                }
            })

            reasons.observe(this@CancelAccountActivity, object: Observer<java.util.ArrayList<String>> {
                private fun update(reasons: java.util.ArrayList<String>?) {
                    // The view model posts null when the check passes. A failed check may come
                    // with an empty list, which shows the failure without reasons.
                    val onSucceeded = reasons == null
                    // For example, a pass gives the success tip with an empty message, and a
                    // failure gives the failed tip filled with the cancelName picked below.
                    val tip = if(onSucceeded) {
                        getString(R.string.cancel_account_check_success_tip)
                    } else {
                        // Junior is tested before servicer. A servicer with uid 42 gets
                        // write_off_toast, a servicer with uid 0 gets write_off_toast3, and any
                        // other role gets write_off_toast2.
                        val cancelName = when {
                            AppController.isJunior() -> getString(R.string.write_off_toast)
                            AppController.isServicer() -> if (this@CancelAccountActivity.userId > 0) {
                                getString(R.string.write_off_toast)
                            } else {
                                getString(R.string.write_off_toast3)
                            }
                            else -> getString(R.string.write_off_toast2)
                        }
                        getString(R.string.cancel_account_check_failed_tip, cancelName)
                    }

                    val message = if(onSucceeded) {
                        ""
                    } else if(reasons == null || reasons.isEmpty()) {
                        ""
                    } else {
                        val content = reasons.reduceIndexed { index, reason, item ->
                            reason + "\n" + (1 + index) + ". " + item
                        }
                        getString(R.string.cancel_account_check_failed_message, "\n1. $content")
                    }
                    // The listener gets true only from a confirm button shown for a pass or a
                    // forceable failure. Every other close gives false.
                    CancelAccountCheckDlg.show(this@CancelAccountActivity, onSucceeded, this@CancelAccountActivity.canForceCancel, message, tip, object: CancelAccountCheckDlg.Companion.DismissListener {
                        override fun onResult(isContinue: Boolean) {
                            if (isContinue) {
                                // logofftype follows the canforcelogoff value from the last check,
                                // whether or not that check passed.
                                mViewModel.cancelAccount(this@CancelAccountActivity.canForceCancel)
                            }
                        }
                    })
                }

                override fun onChanged(t: java.util.ArrayList<String>?) {
                    update(t)
                }
            })
        }
    }

    override fun initData(): Boolean {
        // Starts the async uid lookup so userId is set before any check result needs it.
        mViewModel.fetchUserId()
        return true
    }

    override fun initViews() {
        // Servicer accounts see the teacher texts in three rows, and rows 4 and 5 are hidden
        // together with their index labels.
        if(AppController.isServicer()) {
            mBindingView.textContent1.text = getString(R.string.cancel_account_content_teacher_1)
            mBindingView.textContent2.text = getString(R.string.cancel_account_content_teacher_2)
            mBindingView.textContent3.text = getString(R.string.cancel_account_content_teacher_3)
            mBindingView.textContent4.visibility = View.GONE
            mBindingView.textContent5.visibility = View.GONE
            mBindingView.textIndex4.visibility = View.GONE
            mBindingView.textIndex5.visibility = View.GONE
        }
    }

    override fun registerListeners() {
        mBindingView.cancelAccountButton.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View) {
                AutoClickHelper.trackClick(view)
                val preferences = AppContext.preferences()
                // The default is true, so the parent check applies unless this preference was
                // saved as false.
                val isOpen = preferences.getBoolean("open_parent_check", true)
                // Only junior accounts with the preference on go through ParentCheckDlg. The check
                // runs only when it reports code 0, and any other code leaves the screen as it
                // was.
                if (AppController.isJunior() && isOpen)
                    ParentCheckDlg
                        .showDialog(this@CancelAccountActivity, object : ParentCheckDlg.DismissListener {
                            override fun onDismiss(checkCode: Int) {
                                if (checkCode == 0) {
                                    mViewModel.checkCancelAccount()
                                }
                            }
                        }).showCloseButton()
                else mViewModel.checkCancelAccount()
            }
        })
    }

    override fun onBackPressed() {
        // Back first closes an open check dialog, reporting false, and leaves the screen only when
        // none is on the window.
        val dismissed = CancelAccountCheckDlg.dismissIfShowing(this)
        if (!dismissed) {
            super.onBackPressed()
        }
    }
}
