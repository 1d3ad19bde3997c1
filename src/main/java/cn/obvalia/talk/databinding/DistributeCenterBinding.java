/*
 * Holds typed references to the three views of the distribution center layout that other code
 * works with: a SmartRefreshLayout, an ExpandableListView and a TextView used as an empty-state
 * prompt. A subclass looks the views up and passes them once through the protected constructor,
 * which stores each in a final field.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of distribute_activity_distribute_center.xml (generated form).
 */
public abstract class DistributeCenterBinding extends ViewDataBinding {
  @NonNull
  public final com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;

  @NonNull
  public final android.widget.ExpandableListView expandableListView;

  @NonNull
  public final android.widget.TextView tvEmptyPrompt;

  /**
   * _localFieldCount goes straight to ViewDataBinding; the subclass passes 0 because this layout
   * observes nothing.
   */
  protected DistributeCenterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout,
      android.widget.ExpandableListView expandableListView,
      android.widget.TextView tvEmptyPrompt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshLayout = refreshLayout;
    this.expandableListView = expandableListView;
    this.tvEmptyPrompt = tvEmptyPrompt;
  }
}
