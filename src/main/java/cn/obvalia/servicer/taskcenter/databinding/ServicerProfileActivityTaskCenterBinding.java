/*
 * Holds the views with ids in the task center activity layout, together with the activity
 * variable, and leaves setActivity to the subclass. The subclass constructor passes in the views
 * it finds, so each view field is set once and is annotated non-null.
 */
package cn.obvalia.servicer.taskcenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of servicer_profile_activity_task_center.xml (generated form).
 */
public abstract class ServicerProfileActivityTaskCenterBinding extends ViewDataBinding {
  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBar titleBar;

  @NonNull
  public final com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;

  @NonNull
  public final android.support.v7.widget.RecyclerView rvTaskCetner;

  /**
   * Set through setActivity; it is protected so the subclass can store it.
   */
  protected cn.obvalia.servicer.taskcenter.main.TaskCenterActivity mActivity;

  protected ServicerProfileActivityTaskCenterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.obvalia.talk.baseui.widgets.NavigationBar titleBar,
      com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout,
      android.support.v7.widget.RecyclerView rvTaskCetner) {
    // _localFieldCount is the number of observed fields the base class tracks; the subclass passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleBar = titleBar;
    this.refreshLayout = refreshLayout;
    this.rvTaskCetner = rvTaskCetner;
  }

  public abstract void setActivity(cn.obvalia.servicer.taskcenter.main.TaskCenterActivity activity);
}
