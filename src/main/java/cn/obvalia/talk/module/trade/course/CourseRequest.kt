package cn.obvalia.talk.module.trade.course

import com.obvalia.pay.coupon.model.Coupon
import com.obvalia.talk.baseui.utils.BaseServerHelper
import org.json.JSONObject

/** Course trades settled on the server. */
object CourseRequest {

    interface Callback {
        fun onFailed(error: String?)

        fun onSuccess()
    }

    /** Pays the order from the balance, the coupon (if any) taken off first. */
    fun payWithBalance(orderId: Long, coupon: Coupon?, callback: Callback) {
        val body = JSONObject().put("orderid", orderId).put("couponid", coupon?.id ?: 0L)
        BaseServerHelper.getInstance().sendRequest("/trade/official/order/pay/balance", body) { task ->
            if (task.response?.success == true) callback.onSuccess() else callback.onFailed(task.response?.errorMessage())
        }
    }
}
