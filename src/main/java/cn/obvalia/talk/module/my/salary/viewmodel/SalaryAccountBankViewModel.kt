package cn.obvalia.talk.module.my.salary.viewmodel

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import cn.obvalia.talk.R
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONObject

/**
 * The bank form: the holder, the account number, the bank and the holder's address, certificate
 * type and country as the pickers give them, and the payout agreements that the teacher has to
 * accept first (the online pay agreement, and the Eastmoney one where the server asks for it).
 */
class SalaryAccountBankViewModel : RendaVelViewModel() {
    private val panelVisible = MutableLiveData<Boolean?>()
    private val onlinePay = MutableLiveData<Boolean?>()
    private val eastmoney = MutableLiveData<Boolean?>()
    private val eastmoneyVisible = MutableLiveData<Boolean?>()
    private val url = MutableLiveData<String?>()
    private var eastmoneyUrl = ""
    private var pid = 0L
    private var bank = ""
    private var address = ""
    private var certificateType = 0
    private var country: String? = null

    fun agreementPanelVisible(): MutableLiveData<Boolean?> = panelVisible

    fun onlinePayAgreed(): MutableLiveData<Boolean?> = onlinePay

    fun eastmoneyAgreed(): MutableLiveData<Boolean?> = eastmoney

    fun eastmoneyAgreementVisible(): MutableLiveData<Boolean?> = eastmoneyVisible

    fun agreementUrl(): MutableLiveData<String?> = url

    fun getPid() = pid

    fun setBank(bank: String) {
        this.bank = bank
    }

    fun setAddress(address: String) {
        this.address = address
    }

    fun setCertificateType(type: Int) {
        certificateType = type
    }

    fun setCountry(country: String?) {
        this.country = country
    }

    fun showAgreementPanel(show: Boolean) {
        panelVisible.value = show
    }

    /** The teacher's payee id and which agreements he has accepted. */
    fun loadAgreements() {
        SalaryApi.post(SalaryApi.kAgreements, JSONObject()) { ent ->
            if (ent != null) {
                pid = ent.optLong("pid")
                eastmoneyUrl = ent.optString("eastmoneyurl")
                onlinePay.value = ent.optBoolean("onlinepay")
                eastmoney.value = ent.optBoolean("eastmoney")
                eastmoneyVisible.value = !TextUtils.isEmpty(eastmoneyUrl)
            }
        }
    }

    /** Accepts the Eastmoney agreement and opens its page. */
    fun openEastmoneyAgreement(activity: Activity) {
        SalaryApi.post(SalaryApi.kAgree, JSONObject().put("kind", "eastmoney")) {
            if (it != null && !activity.isFinishing) {
                eastmoney.value = true
                url.value = eastmoneyUrl
            }
        }
    }

    /** Checks the fields, then the agreements (the panel opens while one is not accepted). */
    fun submit(edit: SalaryAccountEditViewModel, name: String, accountNo: String, done: (Boolean) -> Unit) {
        val location = edit.currentLocation().value ?: return
        val error = SalaryAccountAirwallexViewModel.checkHolder(name, accountNo)
        if (error != 0 || bank.isBlank()) {
            ToastUtil.show(if (error != 0) error else R.string.settings_salary_account_bank_empty)
        } else if (onlinePay.value != true || (eastmoneyVisible.value == true && eastmoney.value != true)) {
            showAgreementPanel(true)
        } else {
            SalaryApi.save(location, edit.isEditMode(), JSONObject().put("name", name.trim()).put("accountno", accountNo)
                    .put("bank", bank.trim()).put("address", address).put("certificate", certificateType)
                    .put("country", country ?: ""), done)
        }
    }
}
