/*
 * Calls the dispatch endpoints for a teacher's appointment requests and publishes the results as
 * LiveData. loadDistributeList parses the response into DistributeItem objects and posts them
 * along with the server's cooldown. acceptDistribute and rejectDistribute send their request and,
 * on success, call loadDistributeList again so observers receive the updated list. Every failure,
 * including one from that follow-up reload, is reported through the caller's failed callback.
 */
package cn.obvalia.talk.module.distribute.viewmodel

import androidx.lifecycle.MutableLiveData
import cn.obvalia.talk.module.distribute.model.DistributeItem
import com.obvalia.network.Request
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DistributeViewModel : RendaVelViewModel() {
    val distributeList = MutableLiveData<ArrayList<DistributeItem>>()
    val cooldownTime = MutableLiveData<Int>()

    fun loadDistributeList(failed: (String?) -> Unit) {
        val url = "/kidapi/dispatch/auto/appointment/tea/list"
        val request = JSONObject()
        BaseServerHelper.getInstance().sendRequest(url, request, object : Request.ResponseCallback {
            override fun onTaskFinish(request: Request) {
                if (request.response.success) {
                    val list = arrayListOf<DistributeItem>()
                    val ent = request.response.data.optJSONObject("ent")
                    val jsonArray = ent?.optJSONArray("items")
                    // A missing ent object or items array gives length 0, so an empty list is
                    // still posted and the screen shows its empty prompt.
                    val length = jsonArray?.length() ?: 0
                    for (i in 0 until length) {
                        val json = jsonArray?.optJSONObject(i)
                        // Entries that are not JSON objects are skipped rather than failing the
                        // whole list.
                        if (json != null) {
                            list.add(DistributeItem.parse(json))
                        }
                    }
                    // postValue can be called from any thread; observers receive the value later
                    // on the main thread.
                    distributeList.postValue(list)
                    // Posts null when ent is absent and 0 when the cooldowntime field is missing.
                    cooldownTime.postValue(ent?.optInt("cooldowntime"))
                } else {
                    failed(request.response.errorMessage())
                }
            }
        })
    }

    fun acceptDistribute(distributeId: Long, failed: (String?) -> Unit) {
        val url = "/kidapi/dispatch/auto/appointment/accept"
        val request = JSONObject()
        try {
            request.put("dispid", distributeId)
        } catch (e: JSONException) {

        }
        BaseServerHelper.getInstance().sendRequest(url, request, object : Request.ResponseCallback {
            override fun onTaskFinish(request: Request) {
                if (request.response.success) {
                    loadDistributeList(failed)
                } else {
                    failed(request.response.errorMessage())
                }
            }
        })
    }

    fun rejectDistribute(distributeIds: ArrayList<Long>, cooldown: Boolean, failed: (String?) -> Unit) {
        val url = "/kidapi/dispatch/auto/appointment/reject"
        val request = JSONObject()
        val array = JSONArray()
        try {
            distributeIds.forEach {
                array.put(it)
            }
            request.put("dispids", array)
            request.put("cooldown", cooldown)
            // Sends the last cooldown received from a list load; before any load it is null, and
            // org.json's put with a null value removes the key rather than storing it.
            request.put("cooldowntime", cooldownTime.value)
        } catch (e: JSONException) {

        }

        BaseServerHelper.getInstance().sendRequest(url, request, object : Request.ResponseCallback {
            override fun onTaskFinish(request: Request) {
                if (request.response.success) {
                    loadDistributeList(failed)
                } else {
                    failed(request.response.errorMessage())
                }
            }
        })
    }
}
