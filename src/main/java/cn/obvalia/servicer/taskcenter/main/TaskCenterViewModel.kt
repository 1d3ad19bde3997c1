/*
 * Fetches one page of recording tasks at a time and keeps the paging cursor and has-more flag
 * between calls. Each request sends status 0 and the stored offset, or 0 when it is null. A
 * successful reply replaces both fields and then publishes the parsed items. Any failure publishes
 * null.
 */
package cn.obvalia.servicer.taskcenter.main

import androidx.lifecycle.MutableLiveData
import cn.obvalia.servicer.taskcenter.model.TaskItem
import com.obvalia.network.Request
import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import org.json.JSONArray
import org.json.JSONObject

/**
 * 跟课任务viewmodel
 */
class TaskCenterViewModel : RendaVelViewModel() {
    var more = false
    var offset: Int? = null

    fun loadTaskList(): MutableLiveData<List<TaskItem>> {
        val state = MutableLiveData<List<TaskItem>>()
        val json = JSONObject()
        json.put("status", 0)
        json.put("offset", offset ?: 0)
        BaseServerHelper.getInstance().sendRequest("/rtc/generaltask/reviewclassroom/recording/task/list", json, object : Request.ResponseCallback {
            override fun onTaskFinish(request: Request) {
                if (request.response.success) {
                    // Errors while reading the reply are caught and published as null, the same as
                    // a failed request. more and offset are set before the list is parsed, so they
                    // may already hold the new values when parsing fails.
                    try {
                        val json = request.response.data.optJSONObject("ent")
                        val taskList: JSONArray = json.optJSONArray("items")
                        more = json.optBoolean("more")
                        offset = json.optInt("offset")
                        state.value = TaskItem.parseList(taskList)
                    } catch (e: Exception) {
                        state.value = null
                    }
                } else {
                    state.value = null
                }
            }
        })
        return state
    }
}
