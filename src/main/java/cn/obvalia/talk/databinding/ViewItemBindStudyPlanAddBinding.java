package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * View references of view_item_bind_study_plan_add.xml (generated form); it has no views with ids.
 */
public abstract class ViewItemBindStudyPlanAddBinding extends ViewDataBinding {
  protected ViewItemBindStudyPlanAddBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
