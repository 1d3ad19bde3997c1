/*
 * Observer that opens the topic detail screen from its activity whenever it gets a non-null Topic;
 * values are cast to Topic and null is ignored.
 */
package cn.obvalia.talk.module.topic.view_model

import androidx.lifecycle.Observer
import androidx.fragment.app.FragmentActivity
import cn.obvalia.talk.module.topic.model.Topic
import cn.obvalia.talk.module.topic.view.topic_detail.TopicDetailActivity

internal class TopicDetailObserver<T>(private val owner: FragmentActivity) : Observer<T> {
  override fun onChanged(topic: T?) {
    openDetail(topic as Topic?)
  }

  fun openDetail(topic: Topic?) {
    if (topic != null) {
      TopicDetailActivity.start(owner, topic)
    }
  }
}
