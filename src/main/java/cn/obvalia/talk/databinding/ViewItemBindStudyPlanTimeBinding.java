/*
 * Exposes the two TextViews of view_item_bind_study_plan_time as final fields.
 * ViewItemBindStudyPlanTimeBindingImpl fills them once, in the same order as the constructor's
 * parameters.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of view_item_bind_study_plan_time.xml (generated form).
 */
public abstract class ViewItemBindStudyPlanTimeBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvThirdTime;

  @NonNull
  public final android.widget.TextView tvStartThirdTime;

  protected ViewItemBindStudyPlanTimeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvThirdTime,
      android.widget.TextView tvStartThirdTime) {
    // Passes on the zero observed-field count that the implementation supplies.
    super(_bindingComponent, _root, _localFieldCount);
    this.tvThirdTime = tvThirdTime;
    this.tvStartThirdTime = tvStartThirdTime;
  }
}
