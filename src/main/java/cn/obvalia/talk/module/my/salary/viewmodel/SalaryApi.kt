package cn.obvalia.talk.module.my.salary.viewmodel

import cn.obvalia.talk.module.my.salary.model.AccountCreateLocation
import com.obvalia.network.Request
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONObject

/**
 * The payout account's requests: the answer's "ent" on success; on failure the server's message
 * shows as a toast and the caller gets null.
 */
internal object SalaryApi {
    const val kGet = "/teacherapi/salary/account/get"
    const val kSetCountry = "/teacherapi/salary/account/country/set"
    const val kLocations = "/teacherapi/salary/account/location/list"
    const val kSave = "/teacherapi/salary/account/set"
    const val kRemove = "/teacherapi/salary/account/remove"
    const val kAgreements = "/teacherapi/salary/account/bank/agreement/get"
    const val kAgree = "/teacherapi/salary/account/bank/agreement/agree"

    fun post(path: String, params: JSONObject, done: (JSONObject?) -> Unit) {
        BaseServerHelper.getInstance().sendRequest(path, params, object : Request.ResponseCallback {
            override fun onTaskFinish(request: Request) {
                if (request.response.success) {
                    done(request.response.data.optJSONObject("ent") ?: JSONObject())
                } else {
                    ToastUtil.show(request.response.errorMessage())
                    done(null)
                }
            }
        })
    }

    /**
     * Saves the form of one account type at the chosen place; "edit" replaces an account that is
     * set (the server refuses a second account otherwise).
     */
    fun save(location: AccountCreateLocation, edit: Boolean, fields: JSONObject, done: (Boolean) -> Unit) {
        post(kSave, fields.put("locationid", location.getId()).put("edit", edit)) { done(it != null) }
    }
}
