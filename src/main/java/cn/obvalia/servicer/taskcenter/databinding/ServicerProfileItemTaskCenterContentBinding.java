/*
 * Holds the three views of one task-center row and the TaskItem the row shows. The subclass finds
 * the views and passes them to the constructor, and it turns setItem into a title update; the
 * adapter inflates this type and calls setItem once per row.
 */
package cn.obvalia.servicer.taskcenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of servicer_profile_item_task_center_content.xml (generated form).
 */
public abstract class ServicerProfileItemTaskCenterContentBinding extends ViewDataBinding {
  @NonNull
  public final com.obvalia.talk.baseui.widgets.CornerImageView ivCover;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.widget.TextView tvRecordGo;

  /**
   * Last item given to setItem, null until then; while it is null the title binds to empty text.
   */
  protected cn.obvalia.servicer.taskcenter.model.TaskItem mItem;

  protected ServicerProfileItemTaskCenterContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.obvalia.talk.baseui.widgets.CornerImageView ivCover,
      android.widget.TextView tvTitle,
      android.widget.TextView tvRecordGo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCover = ivCover;
    this.tvTitle = tvTitle;
    this.tvRecordGo = tvRecordGo;
  }

  public abstract void setItem(cn.obvalia.servicer.taskcenter.model.TaskItem item);
}
