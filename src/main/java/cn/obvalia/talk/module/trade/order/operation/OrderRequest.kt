package cn.obvalia.talk.module.trade.order.operation

import com.obvalia.talk.baseui.utils.BaseServerHelper
import org.json.JSONObject

/** The official-course order page's requests: the WeChat QR code, the banner and the contract. */
object OrderRequest {

    interface QrCodeCallback {
        fun onSuccess(url: String?)

        fun onFailed(error: String?)
    }

    interface BannerCallback {
        fun onSuccess(url: String)
    }

    /** The contract's version and its page (empty when the order needs none). */
    interface VersionCallback {
        fun onSuccess(version: String, url: String?)
    }

    private fun send(path: String, body: JSONObject, onEnt: (JSONObject) -> Unit, onFailed: (String) -> Unit = {}) {
        BaseServerHelper.getInstance().sendRequest(path, body) { task ->
            val ent = task.response?.data?.optJSONObject("ent")
            if (task.response?.success == true && ent != null) onEnt(ent) else onFailed(task.response?.errorMessage() ?: "")
        }
    }

    fun getQrCode(orderId: Long, callback: QrCodeCallback) =
        send("/trade/official/order/qrcode", JSONObject().put("orderid", orderId),
            { callback.onSuccess(it.optString("url")) }, { callback.onFailed(it) })

    fun getBanner(callback: BannerCallback) =
        send("/trade/official/order/banner", JSONObject(), { callback.onSuccess(it.optString("url")) })

    fun getContract(orderId: Long, callback: VersionCallback) =
        send("/trade/official/order/contract", JSONObject().put("orderid", orderId),
            { callback.onSuccess(it.optString("version"), it.optString("url")) })

    /** Records that the user ticked the contract of this version. */
    fun signContract(version: String, orderId: Long, callback: VersionCallback?) =
        send("/trade/official/order/contract/sign", JSONObject().put("version", version).put("orderid", orderId),
            { callback?.onSuccess(version, it.optString("url")) })
}
