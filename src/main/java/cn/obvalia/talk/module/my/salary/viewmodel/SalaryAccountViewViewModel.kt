package cn.obvalia.talk.module.my.salary.viewmodel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import cn.obvalia.talk.module.my.salary.model.AccountCreateLocation
import cn.obvalia.talk.module.my.salary.model.SalaryAccount
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import org.json.JSONObject

/**
 * The teacher's payout account as the server keeps it: the account, then the place where it was
 * opened (the account first, as the view reads it when the place arrives).
 */
class SalaryAccountViewViewModel : RendaVelViewModel() {
    private val account = MutableLiveData<SalaryAccount?>()
    private val location = MutableLiveData<AccountCreateLocation?>()

    fun getAccountInfo(): MutableLiveData<SalaryAccount?> = account

    fun accountInfo(): MutableLiveData<SalaryAccount?> = account

    fun getAccountLocation(): MutableLiveData<AccountCreateLocation?> = location

    /** No account set gives a null account and leaves the place as it was. */
    fun loadAccount(activity: Activity) {
        SalaryApi.post(SalaryApi.kGet, JSONObject()) { ent ->
            if (ent != null && !activity.isFinishing) {
                val json = ent.optJSONObject("account")
                val info = if (json == null) null else SalaryAccount.parse(json)
                account.value = info
                if (info != null) {
                    location.value = info.getLocation()
                }
            }
        }
    }
}
