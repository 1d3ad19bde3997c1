/*
 * Turns a layout id and its inflated root view into the matching binding object for three parent
 * screens. A static table maps each layout resource id to a small local constant. getDataBinder
 * looks that constant up and checks the root view's tag before constructing the binding. Ids not
 * in the table give null, and so does every call to the variant that takes several root views.
 */
package cn.obvalia.talk_parent;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk_parent.databinding.ParentActivityMainBindingImpl;

/**
 * Maps the parent area's bound layouts to their bindings (generated form).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_PARENTACTIVITYMAIN = 1;

  private static final int LAYOUT_PARENTACTIVITYSTUDYPLAN = 2;

  private static final int LAYOUT_PARENTACTIVITYSTUDYPLANEDIT = 3;

  /**
   * SparseIntArray.get returns 0 for an unknown key, which is why the local constants start at 1
   * and the lookup below tests for > 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.parent_activity_main, LAYOUT_PARENTACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.parent_activity_study_plan, LAYOUT_PARENTACTIVITYSTUDYPLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.parent_activity_study_plan_edit, LAYOUT_PARENTACTIVITYSTUDYPLANEDIT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag throws at once, and so does a tag that does not
      // match, rather than returning null as an unknown layout id does.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_PARENTACTIVITYMAIN: {
          if ("layout/parent_activity_main_0".equals(tag)) {
            return new ParentActivityMainBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for parent_activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_PARENTACTIVITYSTUDYPLAN: {
          // This binding and the next come from the cn.obvalia.talk.databinding package, not this
          // module's own, hence the fully qualified names.
          if ("layout/parent_activity_study_plan_0".equals(tag)) {
            return new cn.obvalia.talk.databinding.ParentActivityStudyPlanBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for parent_activity_study_plan is invalid. Received: " + tag);
        }
        case  LAYOUT_PARENTACTIVITYSTUDYPLANEDIT: {
          if ("layout/parent_activity_study_plan_edit_0".equals(tag)) {
            return new cn.obvalia.talk.databinding.ParentActivityStudyPlanEditBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for parent_activity_study_plan_edit is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Layouts with several root views are never bound here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }
}
