/*
 * Maps this module's two data-bound layouts to their binding classes. A layout resource id is
 * first turned into a small local number through INTERNAL_LAYOUT_ID_LOOKUP. That number picks the
 * binding to build, after the root view's tag has been checked.
 */
package cn.obvalia.servicer.taskcenter;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.servicer.taskcenter.R;

/**
 * Maps the recording task list's bound layouts
 * to their bindings (generated form).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_SERVICERPROFILEACTIVITYTASKCENTER = 1;

  private static final int LAYOUT_SERVICERPROFILEITEMTASKCENTERCONTENT = 2;

  /**
   * Filled once in the static block; the capacity matches its two entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.servicer_profile_activity_task_center, LAYOUT_SERVICERPROFILEACTIVITYTASKCENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.servicer_profile_item_task_center_content, LAYOUT_SERVICERPROFILEITEMTASKCENTERCONTENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray returns 0 for ids it does not hold, so the local numbers start at 1 and 0
    // means a layout this mapper does not know.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A bound root carries its layout tag; a view without one cannot be bound, so this throws.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_SERVICERPROFILEACTIVITYTASKCENTER: {
          // The tag must equal this layout's own tag string; any other tag throws
          // IllegalArgumentException instead of returning null.
          if ("layout/servicer_profile_activity_task_center_0".equals(tag)) {
            return new cn.obvalia.servicer.taskcenter.databinding.ServicerProfileActivityTaskCenterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for servicer_profile_activity_task_center is invalid. Received: " + tag);
        }
        case  LAYOUT_SERVICERPROFILEITEMTASKCENTERCONTENT: {
          if ("layout/servicer_profile_item_task_center_content_0".equals(tag)) {
            return new cn.obvalia.servicer.taskcenter.databinding.ServicerProfileItemTaskCenterContentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for servicer_profile_item_task_center_content is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller that this mapper does not know the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Neither layout is bound from several root views, so this always returns null.
    return null;
  }
}
