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

    /** Where a Haimi plan stands: its periods, its rate (hundredths of a per cent) and its pay page. */
    interface HaimiCallback {
        fun onSuccess(status: Order.InstallmentStatus, periods: Int, rate: Int, url: String)

        fun onFailed(error: String)
    }

    /** A Ku or Le plan made: its pay page, the server's message and where it stands. */
    interface InstallmentCallback {
        fun onSuccess(url: String, message: String, status: Order.InstallmentStatus)

        fun onFailed(message: String?)
    }

    fun queryHaimiInstallment(orderId: Long, type: Order.OrderType, callback: HaimiCallback) {
        val json = JSONObject().put("orderid", orderId).put("type", type.value)
        BaseServerHelper.getInstance().sendRequest("/trade/order/installment/haimi/get", json) { task ->
            val ent = task.response?.data?.optJSONObject("ent")
            if (task.response?.success == true && ent != null) {
                callback.onSuccess(Order.InstallmentStatus.fromValue(ent.optInt("status")), ent.optInt("periods"),
                    ent.optInt("rate"), ent.optString("payurl"))
            } else {
                callback.onFailed(task.response?.errorMessage() ?: "")
            }
        }
    }

    fun createKuInstallment(orderId: Long, amount: Int, payContext: String, callback: InstallmentCallback) =
        create("/trade/order/installment/ku/create", orderId, amount, payContext, callback)

    fun createLeInstallment(orderId: Long, amount: Int, payContext: String, callback: InstallmentCallback) =
        create("/trade/order/installment/le/create", orderId, amount, payContext, callback)

    private fun create(path: String, orderId: Long, amount: Int, payContext: String, callback: InstallmentCallback) {
        val json = JSONObject().put("orderid", orderId).put("amount", amount).put("context", payContext)
        BaseServerHelper.getInstance().sendRequest(path, json) { task ->
            val ent = task.response?.data?.optJSONObject("ent")
            if (task.response?.success == true && ent != null) {
                callback.onSuccess(ent.optString("payurl"), ent.optString("msg"),
                    Order.InstallmentStatus.fromValue(ent.optInt("status")))
            } else {
                callback.onFailed(task.response?.errorMessage())
            }
        }
    }
}
