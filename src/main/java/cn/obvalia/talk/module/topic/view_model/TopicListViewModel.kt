/*
 * Holds the topic list that the list screen binds to, and builds TopicViewModels for positions in
 * it.
 */
package cn.obvalia.talk.module.topic.view_model

import cn.obvalia.talk.module.topic.model.Topic
import cn.obvalia.talk.module.topic.model.TopicList
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel

class TopicListViewModel : RendaVelViewModel() {
  val topicListLiveData = TopicListLiveData(TopicList())

  fun createTopicViewModel(position: Int): TopicViewModel {
    val model = TopicViewModel()
    // A position at or past the item count gives a model with no topic, e.g. position 5 of a
    // 5-item list.
    if (position < topicListLiveData.topicList.itemCount()) {
      model.topicLiveData.value = topicListLiveData.topicList.itemAt(position) as Topic
    }
    return model
  }
}
