package cn.obvalia.talk.module.my.wallet.model

import org.json.JSONObject

/** The user's wallet: the balance in cents. */
class AccountInfo(val balance: Double) {
    companion object {
        fun parse(json: JSONObject) = AccountInfo(json.optDouble("balance", 0.0))
    }
}
