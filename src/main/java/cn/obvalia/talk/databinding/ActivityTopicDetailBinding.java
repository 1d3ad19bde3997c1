/*
 * Holds final, non-null references to the five id-bearing views of the topic detail layout: a
 * comment view, the navigation bar, a QueryListView of comments, a call label and a view typed
 * only as View. A subclass supplies them through the protected constructor in field order.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of activity_topic_detail.xml (generated form).
 */
public abstract class ActivityTopicDetailBinding extends ViewDataBinding {
  @NonNull
  public final com.obvalia.talk.baseui.utils.comment.CommentView cvComment;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBar navBar;

  @NonNull
  public final cn.htjyb.ui.widget.queryview.QueryListView qlComments;

  @NonNull
  public final android.widget.TextView tvCall;

  @NonNull
  public final android.view.View vgCall;

  /**
   * vgCall is declared as plain View, so code that needs a more specific type must cast it itself.
   */
  protected ActivityTopicDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.obvalia.talk.baseui.utils.comment.CommentView cvComment,
      com.obvalia.talk.baseui.widgets.NavigationBar navBar,
      cn.htjyb.ui.widget.queryview.QueryListView qlComments,
      android.widget.TextView tvCall,
      android.view.View vgCall) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvComment = cvComment;
    this.navBar = navBar;
    this.qlComments = qlComments;
    this.tvCall = tvCall;
    this.vgCall = vgCall;
  }
}
