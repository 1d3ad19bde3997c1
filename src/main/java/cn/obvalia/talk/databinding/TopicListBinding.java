/*
 * Exposes the two views of the topic-list layout, a QueryListView and a NavigationBar, as final
 * fields. TopicListBindingImpl fills them through the constructor, whose parameter order must
 * match that class's casts.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of activity_topic_list.xml (generated form).
 */
public abstract class TopicListBinding extends ViewDataBinding {
  @NonNull
  public final cn.htjyb.ui.widget.queryview.QueryListView qvTopics;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBar navBar;

  protected TopicListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      cn.htjyb.ui.widget.queryview.QueryListView qvTopics,
      com.obvalia.talk.baseui.widgets.NavigationBar navBar) {
    // TopicListBindingImpl passes zero observed fields here.
    super(_bindingComponent, _root, _localFieldCount);
    this.qvTopics = qvTopics;
    this.navBar = navBar;
  }
}
