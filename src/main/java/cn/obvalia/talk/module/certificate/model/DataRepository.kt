package cn.obvalia.talk.module.certificate.model

import cn.obvalia.talk.common.ApiClient
import com.obvalia.network.Request
import org.json.JSONObject

object DataRepository {

  /**
   * Forwards the request to ApiClient and hands the finished task to listener.
   */
  fun getData(suffix: String, json: JSONObject?, listener: Request.ResponseCallback) {
    ApiClient.request(suffix, json, Request.ResponseCallback { task -> listener.onTaskFinish(task) })
  }

}
