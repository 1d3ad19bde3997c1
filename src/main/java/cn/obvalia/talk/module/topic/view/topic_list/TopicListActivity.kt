/*
 * Shows a refreshable topic list and opens a tapped topic's detail page once it has loaded.
 * initViews binds the list widget to the view model's topic list and refreshes it.
 * registerListeners sets this activity as the click handler, and onDestroy clears it. A click
 * reads the topic from that same list and passes its id to a new TopicViewModel.
 */
package cn.obvalia.talk.module.topic.view.topic_list

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import cn.htjyb.autoclick.AutoClick
import cn.htjyb.autoclick.AutoClickHelper
import cn.htjyb.ui.MomentView
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.TopicListBinding
import cn.obvalia.talk.module.topic.model.Topic
import cn.obvalia.talk.module.topic.view_model.TopicListViewModel
import cn.obvalia.talk.module.topic.view_model.TopicViewModel
import cn.obvalia.talk.utils.analytics.Analytics
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel

class TopicListActivity : BaseBindingActivity<TopicListViewModel, TopicListBinding>(), AdapterView.OnItemClickListener {

  companion object Launcher {
    fun start(context: Context) {
      // The page-entry event is logged before launching, so each entry through start is counted.
      Analytics.event(context, "Topic_List_Page", "页面进入");
      context.startActivity(Intent(context, TopicListActivity::class.java));
    }
  }


  override fun getLayoutResId(): Int {
    return R.layout.activity_topic_list
  }

  override fun initViews() {
    mBindingView.qvTopics.setup(mViewModel.topicListLiveData.topicList, mBindingView.root as MomentView)
    mBindingView.qvTopics.refresh()
  }

  override fun registerListeners() {
    mBindingView.qvTopics.refreshableView.setOnItemClickListener(this)
  }

  @AutoClick
  override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    AutoClickHelper.trackItemClick(parent, view, position)
    // Click positions are one ahead of list indexes: a tap at position 1 reads item 0. A null
    // topic sends id 0 to loadTopic below.
    val topic = mViewModel.topicListLiveData.topicList.itemAt(position - 1) as Topic?
    RendaVelViewModel.create(application, this, TopicViewModel::class.java).loadTopic(this, topic?.getId() ?: 0L)
  }

  override fun onDestroy() {
    super.onDestroy()
    mBindingView.qvTopics.refreshableView.setOnItemClickListener(null)
  }
}
