/*
 * Repository callback that publishes a loaded topic into its live data and shows a failure message
 * as a toast.
 */
package cn.obvalia.talk.module.topic.view_model

import cn.obvalia.talk.module.topic.model.Topic
import com.obvalia.utils.toast.ToastUtil

class TopicLoadCallback(private val liveData: TopicLiveData<Topic>) : TopicRepository.Callback {

  override fun onSuccess(topic: Topic) {
    liveData.value = topic
  }

  override fun onFailure(msg: String) {
    ToastUtil.show(msg)
  }
}
