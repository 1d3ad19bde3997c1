/*
 * Holds one LiveData per list status and one LiveData of poster image URLs, and sends two server
 * requests. observeStatus creates the LiveData for a status when first needed, attaches the
 * observer, then posts a new TprModel for that status. loadPosters fetches courseware sheets by
 * cid and publishes their posters' origin URLs through posterUrls. performGuideVideoTask sends a
 * task report whose only feedback is the error toast from ErrorCallback.
 */
package cn.obvalia.talk.module.tpr.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import android.util.SparseArray
import cn.obvalia.talk.module.tpr.model.TprModel
import com.obvalia.network.Request
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import org.json.JSONException
import org.json.JSONObject

class TprViewModel : RendaVelViewModel() {

    /**
     * Keyed by status number; entries are created when first observed and never removed, so
     * observers of the same status share one LiveData.
     */
    private val statusLiveData = SparseArray<MutableLiveData<TprModel>>()
    /**
     * Renaming the generated getter to posterUrlsData keeps it from clashing on the JVM with the
     * explicit getPosterUrls below.
     */
    @get:JvmName("posterUrlsData") val posterUrls = MutableLiveData<ArrayList<String>>()

    fun observeStatus(owner: LifecycleOwner, status: Int, observer: Observer<TprModel?>) {
        if (statusLiveData.get(status) == null) {
            statusLiveData.put(status, MutableLiveData())
        }
        statusLiveData.get(status)?.observe(owner, observer)
        // The value is posted, so it reaches observers later on the main thread, including every
        // other owner already watching this status.
        statusLiveData.get(status)?.postValue(TprModel(status))
    }

    fun loadPosters(cid: Long) {
        val params = JSONObject()
        try {
            params.put("cid", cid)
        } catch (e: JSONException) {
        }
        BaseServerHelper.getInstance().sendRequest("/ugc/curriculum/base/coursewarex/pub/get", params, object : Request.ResponseCallback {
            override fun onTaskFinish(request: Request) {
                if (request.response.success) {
                    // The expected path is ent.data.sheets; if any level is missing, an empty list
                    // is still posted on success.
                    val data = request.response.data.optJSONObject("ent")?.optJSONObject("data")
                    val sheets = data?.optJSONArray("sheets")
                    val urls = ArrayList<String>()
                    if (sheets != null && sheets.length() > 0) {
                        for (index in 0 until sheets.length()) {
                            // Each sheet's extraConfig is a JSON string that is parsed again; a
                            // missing or unparsable value throws inside the try and the sheet is
                            // skipped.
                            val extraConfig = sheets.optJSONObject(index).optString("extraConfig")
                            extraConfig?.let {
                                try {
                                    val posterJson = JSONObject(it)?.optJSONObject("poster")
                                    posterJson?.let {
                                        urls.add(it.optString("origin"))
                                    }
                                } catch (e: JSONException) {
                                }
                            }
                        }
                    }
                    // The list is posted even when empty; a failed request posts nothing, so
                    // observers keep their previous list.
                    getPosterUrls().postValue(urls)
                }
            }
        })
    }

    fun performGuideVideoTask(taskId: Long, uri: String) {
        val params = JSONObject()
        try {
            params.put("taskid", taskId)
            params.put("uri", uri)
        } catch (e: JSONException) {
        }
        BaseServerHelper.getInstance().sendRequest("/rtc/generaltask/coursewarex/guide/video/task/perform",
                params, ErrorCallback)
    }

    fun getPosterUrls(): MutableLiveData<ArrayList<String>> {
        return posterUrls
    }
}
