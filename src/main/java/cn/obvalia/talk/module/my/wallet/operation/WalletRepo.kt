/*
 * Asks the server for the wallet balance and reports it once through OnBalanceListener: onSuccess
 * with the parsed AccountInfo, or onFailed with the server's message.
 */
package cn.obvalia.talk.module.my.wallet.operation

import cn.obvalia.talk.module.my.wallet.model.AccountInfo
import com.obvalia.talk.baseui.utils.BaseServerHelper
import org.json.JSONObject

/** The user's wallet on the server. */
object WalletRepo {

    interface OnBalanceListener {
        fun onSuccess(balance: Double, info: AccountInfo?)

        fun onFailed(error: String)
    }

    /** The balance, in cents. */
    fun getBalance(listener: OnBalanceListener) {
        BaseServerHelper.getInstance().sendRequest("/account/wallet/balance", JSONObject()) { task ->
            val ent = task.response?.data?.optJSONObject("ent")
            // A successful answer without "ent" also goes to onFailed. A missing response gives an
            // empty message.
            if (task.response?.success == true && ent != null) {
                val info = AccountInfo.parse(ent)
                listener.onSuccess(info.balance, info)
            } else {
                listener.onFailed(task.response?.errorMessage() ?: "")
            }
        }
    }
}
