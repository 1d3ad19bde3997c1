/*
 * Runs the two account-cancel server calls and publishes their outcomes as LiveData for the
 * activity. checkCancelAccount sets canForceCancel first and then reasons, which is null on a pass
 * and otherwise a list of the non-empty reason strings, possibly empty. cancelAccount sends
 * logofftype 1 or 0, and on success logs the account out and removes it from AccountManager. A
 * failed response from either call posts its error message instead. fetchUserId fills userId from
 * AccountUidProvider.
 */
package cn.obvalia.talk.module.settings.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import android.text.TextUtils
import com.obvalia.talk.baseui.utils.BaseServerHelper
import cn.obvalia.talk.common.AppContext
import com.obvalia.account.Account
import com.obvalia.utils.AccountManager
import com.obvalia.network.Request
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import org.json.JSONObject

class CancelAccountViewModel : RendaVelViewModel() {
    private val reasonsData = MutableLiveData<ArrayList<String>>()
    private val errorMessageData = MutableLiveData<String>()
    /**
     * Public and mutable, unlike the other streams, which are exposed read-only.
     */
    val userId = MutableLiveData<Long>()
    private val canForceCancelData = MutableLiveData<Boolean>()
    val reasons: LiveData<ArrayList<String>> = reasonsData
    val errorMessage: LiveData<String> = errorMessageData
    val canForceCancel: LiveData<Boolean> = canForceCancelData

    fun fetchUserId() {
        AccountUidProvider.instance.fetchUid(object : AccountUidProvider.UidCallback {
            override fun onUid(uid: Long) {
                userId.value = uid
            }
        })
    }

    fun checkCancelAccount() {
        val pm1 = JSONObject()
        val method = "/baseapi/base/account/logoff/check"
        BaseServerHelper.getInstance().sendRequest(method, pm1, object : Request.ResponseCallback {
            override fun onTaskFinish(request: Request) {
                if (request.response.success) {
                    val ent = request.response.data.optJSONObject("ent")
                    // A missing ent or field counts as not passed and not forceable.
                    val pass = ent?.optBoolean("pass") ?: false
                    // Set before reasons so the activity's field holds it when the reasons
                    // observer builds the dialog.
                    canForceCancelData.value = ent?.optBoolean("canforcelogoff") ?: false
                    if (pass) {
                        // A null list is the pass signal the activity looks for.
                        reasonsData.value = null
                    } else {
                        val items = ArrayList<String>()
                        val reasons = ent?.optJSONArray("reasons")
                        // Empty strings are dropped, so ["a","","b"] yields ["a","b"], and
                        // all-empty or absent reasons yield an empty list, which still means
                        // failure.
                        if (reasons?.length()?:0 > 0) {
                            for (i in 0 until reasons!!.length()) {
                                val reason = reasons.optString(i)
                                if (!TextUtils.isEmpty(reason)) {
                                    items.add(reason)
                                }
                            }
                        }
                        reasonsData.value = items
                    }
                } else {
                    errorMessageData.value = request.response.errorMessage()
                }
            }
        })
    }

    fun cancelAccount(isForce: Boolean) {
        val account: Account = AppContext.account()
        // Read before sending, so the removal on success uses the uid of the account at request
        // time.
        val uid = account.userId
        val pm1 = JSONObject()
        // 1 asks for a forced cancel, and 0 for a normal one.
        pm1.put("logofftype", if(isForce) 1 else 0)
        val method = "/baseapi/base/account/logoff"
        BaseServerHelper.getInstance().sendRequest(method, pm1, object : Request.ResponseCallback {
            override fun onTaskFinish(request: Request) {
                if (request.response.success) {
                    // Logs out first, then drops the stored account under the uid captured above.
                    AppContext.account()?.logout()
                    AccountManager.getInstance().remove(uid)
                } else {
                    errorMessageData.value =  request.response.errorMessage()
                }
            }
        })
    }

}
