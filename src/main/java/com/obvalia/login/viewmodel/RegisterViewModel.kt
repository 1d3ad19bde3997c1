/*
 * Sends registration-time account settings to the server: a country, an invite code, and an
 * official audition application built from the signed-in account. Each method builds a JSONObject
 * body and passes it to the shared BaseServerHelper along with a callback. The country and
 * invite-code replies are received and dropped. The audition reply goes to the caller's success or
 * failure lambda.
 */
package com.obvalia.login.viewmodel

import com.obvalia.login.account.AccountHelper
import com.obvalia.network.Request
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONException
import org.json.JSONObject

class RegisterViewModel : RendaVelViewModel() {
    fun submitCountry(countryCode: String) {
        val params = JSONObject()
        try {
            params.put("country", countryCode)
            // Putting null removes the key from a JSONObject, so the body holds only the country.
            params.put("countrypictures", null)
        } catch (ignoreException: JSONException) {
        }
        BaseServerHelper.getInstance().sendRequest("/account/set/country", params, CountryCallback)
    }

    fun submitInviteCode(inviteCode: String) {
        val params = JSONObject()
        try {
            params.put("code", inviteCode)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        BaseServerHelper.getInstance().sendRequest("/specialoffer/set/refer", params, InviteCodeCallback)
    }

    fun applyOfficialAudition(success: () -> Unit, failed: (String) -> Unit) {
        val params = JSONObject()
        try {
            params.put("area", "")
            params.put("phone", AccountHelper.account().phone())
            params.put("kid", 173108934578178L)
            params.put("channel", 29)
            params.put("refer", 0)
            params.put("uid", AccountHelper.account().uid())
        } catch (e: JSONException) {
            // A failed put only shows a toast, and the request below is still sent with the fields
            // put so far.
            ToastUtil.show(e.message)
        }

        BaseServerHelper.getInstance()
                .sendRequest("/teacherapi/audition/official/applyaudition/add", params,
                        ApplyAuditionCallback(success, failed))
    }

    /**
     * A stateless singleton shared by every call, so concurrent requests need no per-call state
     * here.
     */
    private object CountryCallback : Request.ResponseCallback {
        override fun onTaskFinish(request: Request) {

        }
    }

    private object InviteCodeCallback : Request.ResponseCallback {
        override fun onTaskFinish(request: Request) {

        }
    }

    /**
     * Created once per request because it must hold that call's own lambdas, unlike the shared
     * object callbacks above.
     */
    private class ApplyAuditionCallback(private val success: () -> Unit, private val failed: (String) -> Unit) : Request.ResponseCallback {
        override fun onTaskFinish(request: Request) {
            // Only the response's success flag chooses the branch, and the failure lambda receives
            // the server's error message.
            if (request.response.success) {
                success.invoke()
            } else {
                failed.invoke(request.response.errorMessage())
            }
        }
    }
}
