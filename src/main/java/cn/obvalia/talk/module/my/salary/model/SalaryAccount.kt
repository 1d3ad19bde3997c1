package cn.obvalia.talk.module.my.salary.model

import org.json.JSONObject

/**
 * The teacher's payout account: where it was opened, the holder's (user) name, the account
 * number (a Payoneer account's id) and, for a bank account, the bank.
 */
class SalaryAccount(private val location: AccountCreateLocation, private val userName: String,
                    private val accountNo: String, private val bank: String) {

    fun getLocation() = location

    fun getUserName() = userName

    fun getAccountNo() = accountNo

    /** The account number, as the Payoneer view calls it. */
    fun getAccount() = accountNo

    fun getBank() = bank

    companion object {
        fun parse(json: JSONObject) = SalaryAccount(AccountCreateLocation.parse(json.optJSONObject("location") ?: JSONObject()),
                json.optString("name"), json.optString("accountno"), json.optString("bank"))
    }
}
