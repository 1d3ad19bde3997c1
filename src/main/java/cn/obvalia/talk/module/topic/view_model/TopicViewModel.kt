/*
 * Fetches a topic by id and opens its detail screen once it is loaded.
 */
package cn.obvalia.talk.module.topic.view_model

import androidx.fragment.app.FragmentActivity
import cn.obvalia.talk.module.topic.model.Topic
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel

class TopicViewModel : RendaVelViewModel() {
  val topicLiveData = TopicLiveData<Topic>()

  fun loadTopic(owner: FragmentActivity, topicId: Long) {
    // Each call uses a new live data, not topicLiveData. The repository callback sets it, and the
    // owner-scoped observer then starts the detail activity.
    val liveData = TopicLiveData<Topic>()
    liveData.observe(owner, TopicDetailObserver(owner))
    TopicRepository.loadTopic(topicId, TopicLoadCallback(liveData))
  }
}
