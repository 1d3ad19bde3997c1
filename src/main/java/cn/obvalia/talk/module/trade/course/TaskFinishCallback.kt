/*
 * Turns a finished request into one callback: a successful response passes the data's text and
 * free-talk flag to success, and any other response calls error.
 */
package cn.obvalia.talk.module.trade.course

import com.obvalia.network.Request

internal class TaskFinishCallback(private val success: (freeTalkText: String, isFreeTalk: Boolean) -> Unit, private val error: () -> Unit) : Request.ResponseCallback {

  override fun onTaskFinish(task: Request) {
    if (task.response.success) {
      val text = task.response.data.optString("checkfreetalktext");
      success(text, task.response.data.optBoolean("havefreetalk"));
    } else {
      error()
    }
  }
}
