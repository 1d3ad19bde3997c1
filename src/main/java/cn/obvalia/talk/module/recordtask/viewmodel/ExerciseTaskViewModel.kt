/*
 * This view model loads a task list for the signed-in account and publishes whether that list is
 * empty. It also turns a local recording into a submitted task in two network steps.
 * uploadRecording sends the file as a voice message and, on success, hands the returned uri and
 * url to submitRecordingTask, which posts them to the task endpoint. A completed submission is
 * posted to uploadData with the url. A failure in either step is posted to failureData with the
 * task id, so observers can tell which task failed.
 */
package cn.obvalia.talk.module.recordtask.viewmodel

import android.arch.lifecycle.MutableLiveData
import cn.htjyb.data.list.MomentFilter
import cn.htjyb.util.JsonUtils
import cn.htjyb.util.VoiceMessage
import cn.obvalia.talk.common.ApiClient
import cn.obvalia.talk.common.AppContext
import cn.obvalia.talk.module.recordtask.model.TaskList
import com.obvalia.network.Request
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import java.io.File
import kotlin.math.ceil
import org.json.JSONException
import org.json.JSONObject

class ExerciseTaskViewModel : RendaVelViewModel(), MomentFilter.OnListUpdateListener {
    private val taskList = MutableLiveData<TaskList>()
    // 已上传的录音结果
    private val uploadResult = MutableLiveData<UploadResult>()
    //  错误信号， 上传录音，或者提交任务失败时赋值
    private val errorEvent = MutableLiveData<TaskFailure>()
    // 列表是否为空
    private val empty = MutableLiveData<Boolean>()

    val taskListData
        get() = taskList

    val failureData
        get() = errorEvent

    // 任务是否为空
    val isEmptyData
        get()  = empty

    // 音频上传结果
    val uploadData
        get() = uploadResult

    /***
     * 拉取任务
     * @param taskStatus
     * 任务状态
     */
    fun loadTasks(taskStatus: String) {
        // Each call builds a new TaskList for the given status and replaces the observed value, so
        // observers of taskListData switch to the new list.
        taskList.value = TaskList(AppContext.getAccount().userId, taskStatus)
        taskList.value?.registerOnListUpdateListener(this)
    }

    override fun onListUpdate() {
        // Elvis binds tighter than ==, so a missing list counts as zero items and reads as empty;
        // postValue lets the callback arrive on any thread.
        empty.postValue(taskList.value?.itemCount() ?: 0 == 0)
    }

    fun submitRecordingTask(taskId: Long, uri: String, url: String) {
        val json = JSONObject()
        // If a put throws, the exception is swallowed and the request is still sent with whatever
        // fields were already set.
        try {
            json.put("taskid", taskId)
            json.put("uri", uri)
        } catch (ignored: JSONException) {
        }
        ApiClient.post("/rtc/generaltask/homework/recording/task/perform", json, object : Request.ResponseCallback {
            override fun onTaskFinish(request: Request) {
                if (request.response.success) {
                    // Only the uri goes to the server; the url is carried in the result so
                    // observers can use it for playback.
                    uploadResult.postValue(UploadResult(taskId, true, url))
                } else {
                    errorEvent.postValue(TaskFailure(taskId, request.response.errorMessage()))
                }
            }
        })
    }

    fun uploadRecording(recordFile: String, duration: Double, taskId: Long) {
        // The duration is rounded up to whole seconds, so 3.2 becomes 4 and exactly 3.0 stays 3.
        val sec = ceil(duration).toInt()
        val message = VoiceMessage(recordFile, sec).toJson().toString()
        JsonUtils.sendMessage(null, "rendavel_im_audio", message, object : JsonUtils.Callback {
            override fun onSuccess(msg: String) {
                // The local file is deleted only after a successful upload, so after a failure it
                // is still on disk for another attempt.
                File(recordFile).delete()
                val body = VoiceMessage().parse(msg)
                val uri = body.uri()
                val url = body.url()
                submitRecordingTask(taskId, uri, url)
            }

            override fun onFailure(msg: String?) {
                errorEvent.postValue(TaskFailure(taskId, msg))
            }
        })
    }
}
