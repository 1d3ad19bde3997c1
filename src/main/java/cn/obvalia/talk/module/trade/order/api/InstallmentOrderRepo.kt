package cn.obvalia.talk.module.trade.order.api

import cn.obvalia.talk.module.trade.order.model.Order
import com.obvalia.talk.baseui.utils.BaseServerHelper
import org.json.JSONObject

/**
 * The instalment plans of an order. No file names the API path of the buyer's details; it is the
 * trade service's instalment "submit".
 */
object InstallmentOrderRepo {

    /** errorCode 0: the plan is made and payUrl is its pay page; else message says why not. */
    interface PayCallback {
        fun onResult(errorCode: Int, payUrl: String, message: String)

        fun onError(message: String)
    }

    fun submit(orderId: Long, type: Order.OrderType, amount: Int, payContext: String, name: String,
               phone: String, address: String, callback: PayCallback) {
        val json = JSONObject().put("orderid", orderId).put("type", type.value).put("amount", amount)
            .put("context", payContext).put("name", name).put("phone", phone).put("address", address)
        BaseServerHelper.getInstance().sendRequest("/trade/order/installment/submit", json) { task ->
            val response = task.response
            val ent = response?.data?.optJSONObject("ent")
            if (response != null && response.success && ent != null) {
                callback.onResult(ent.optInt("code"), ent.optString("payurl"), ent.optString("msg"))
            } else {
                callback.onError(response?.errorMessage() ?: "")
            }
        }
    }
}
