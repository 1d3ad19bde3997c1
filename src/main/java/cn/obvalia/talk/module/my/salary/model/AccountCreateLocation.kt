package cn.obvalia.talk.module.my.salary.model

import org.json.JSONObject
import java.io.Serializable

/**
 * A place where a payout account can be opened: its name, the currency paid there and the
 * account type that it takes (1 Airwallex, 2 bank, 3 Payoneer).
 */
class AccountCreateLocation(private val id: Long, private val name: String,
                            private val currency: String, private val type: Int) : Serializable {

    fun getId() = id

    fun getName() = name

    /** The place's name, as the account view calls it. */
    fun getLocation() = name

    fun getCurrency() = currency

    fun getType() = type

    /** The account type, as the account view calls it. */
    fun getAccountType() = type

    companion object {
        fun parse(json: JSONObject) = AccountCreateLocation(json.optLong("id"), json.optString("name"),
                json.optString("currency"), json.optInt("type"))
    }
}
