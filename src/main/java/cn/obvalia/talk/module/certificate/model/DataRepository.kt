/*
 * Passes a request path and optional JSON body to the shared BaseServerHelper instance, then
 * relays the finished task to the caller's callback.
 */
package cn.obvalia.talk.module.certificate.model

import com.obvalia.talk.baseui.utils.BaseServerHelper
import com.obvalia.network.Request
import org.json.JSONObject

object DataRepository {

  fun getData(suffix: String, json: JSONObject?, listener: Request.ResponseCallback) {
    BaseServerHelper.getInstance().sendRequest(suffix, json, Request.ResponseCallback { task -> listener.onTaskFinish(task) })
  }

}
