package cn.obvalia.talk.module.my.salary.viewmodel

import cn.obvalia.talk.R
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONObject

/**
 * The Airwallex form: the holder's name and the account number (digits only) at the place
 * chosen on the edit screen.
 */
class SalaryAccountAirwallexViewModel : RendaVelViewModel() {

    fun submit(edit: SalaryAccountEditViewModel, name: String, accountNo: String, done: (Boolean) -> Unit) {
        val location = edit.currentLocation().value ?: return
        val error = checkHolder(name, accountNo)
        if (error != 0) {
            ToastUtil.show(error)
        } else {
            SalaryApi.save(location, edit.isEditMode(), JSONObject().put("name", name.trim()).put("accountno", accountNo), done)
        }
    }

    companion object {
        /** The message of the first field that fails its check, else 0. */
        internal fun checkHolder(name: String, accountNo: String): Int = when {
            name.isBlank() -> R.string.settings_salary_account_name_empty
            !accountNo.matches(Regex("[0-9]{6,34}")) -> R.string.settings_salary_account_number_invalid
            else -> 0
        }
    }
}
