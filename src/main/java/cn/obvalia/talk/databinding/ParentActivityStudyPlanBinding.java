/*
 * Keeps final references to five views of the study plan screen: a support-library RecyclerView,
 * the tvEdit TextView and three views typed only as View. A subclass looks them up and hands them
 * to the protected constructor in this order.
 */
package cn.obvalia.talk.databinding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of the fixed bookings screen (generated form).
 */
public abstract class ParentActivityStudyPlanBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final View vAddStudyPlan;

  @NonNull
  public final View vBack;

  @NonNull
  public final View vEmpty;

  /**
   * Fields typed as plain View give callers only base View methods unless they cast.
   */
  protected ParentActivityStudyPlanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, TextView tvEdit, View vAddStudyPlan, View vBack, View vEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.tvEdit = tvEdit;
    this.vAddStudyPlan = vAddStudyPlan;
    this.vBack = vBack;
    this.vEmpty = vEmpty;
  }
}
