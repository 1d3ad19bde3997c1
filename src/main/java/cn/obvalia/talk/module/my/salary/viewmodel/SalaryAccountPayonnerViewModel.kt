package cn.obvalia.talk.module.my.salary.viewmodel

import android.util.Patterns
import cn.obvalia.talk.R
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONObject

/**
 * The Payoneer account: the form (the Payoneer user name and the account's e-mail) and its
 * removal.
 */
class SalaryAccountPayonnerViewModel : RendaVelViewModel() {

    fun submit(edit: SalaryAccountEditViewModel, userName: String, account: String, done: (Boolean) -> Unit) {
        val location = edit.currentLocation().value ?: return
        if (userName.isBlank()) {
            ToastUtil.show(R.string.settings_salary_account_name_empty)
        } else if (!Patterns.EMAIL_ADDRESS.matcher(account.trim()).matches()) {
            ToastUtil.show(R.string.settings_salary_account_payonner_invalid)
        } else {
            SalaryApi.save(location, edit.isEditMode(), JSONObject().put("name", userName.trim()).put("accountno", account.trim()), done)
        }
    }

    /** Removes the account that is set; true when the server did. */
    fun removeAccount(done: (Boolean) -> Unit) {
        SalaryApi.post(SalaryApi.kRemove, JSONObject()) { done(it != null) }
    }
}
