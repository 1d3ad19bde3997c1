/*
 * Sends the SMS code request for a number and scene, then passes the server's answer to the
 * callback as plain values.
 */
package com.obvalia.login.manager

import com.obvalia.account.verify.CodeRequestCallback
import com.obvalia.account.verify.VerifyScene
import com.obvalia.network.Request
import com.obvalia.talk.baseui.utils.BaseServerHelper
import org.json.JSONObject

/**
 * The account requests of sign-up: an SMS code for a phone number.
 */
object AccountService {

    fun requestCode(countryCode: String, phone: String, scene: VerifyScene, lastRequestId: Long,
                    captcha: String, callback: CodeRequestCallback) {
        val body = JSONObject()
                .put("area", countryCode)
                .put("phone", phone)
                .put("scene", scene.name)
                .put("requestid", lastRequestId)
                .put("captcha", captcha)
        BaseServerHelper.getInstance().sendRequest("/account/verifycode/send", body, Request.ResponseCallback { task ->
            val response = task.response
            // Missing data or a missing "ent" reads as an empty object. The flags then come out
            // false, the interval 0 and the tips empty, and the callback still runs on failure.
            val ent = response.data?.optJSONObject("ent") ?: JSONObject()
            callback.onCodeRequestResult(response.success, ent.optBoolean("option"), ent.optLong("interval"),
                    ent.optString("tips"), ent.optBoolean("repeat"), response.errorMessage())
        })
    }
}
