/*
 * Asks the server whether an owner has a free talk. It puts the owner id into a JSON body, posts
 * it to the free-talk text endpoint, and passes success and error to TaskFinishCallback for the
 * reply.
 */
package cn.obvalia.talk.module.trade.course

import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import org.json.JSONException
import org.json.JSONObject

class CourseTradeViewModel : RendaVelViewModel() {
  fun checkFreeTalk(owner: Long, success: (freeTalkText: String, isFreeTalk: Boolean) -> Unit, error: () -> Unit) {
    val json = JSONObject();
    try {
      json.put("owner", owner);
    } catch (e: JSONException) {
      e.printStackTrace()
    }
    BaseServerHelper.getInstance().sendRequest("/kidapi/reserve/freetalk/check/gettext", json, TaskFinishCallback(success, error))

  }

}
