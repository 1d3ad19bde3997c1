package cn.obvalia.talk.module.homepage;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk.R;
import cn.obvalia.talk.databinding.ActivityPermissionTipBindingImpl;
import cn.obvalia.talk.databinding.HomepageThreeGroupBindingImpl;
import cn.obvalia.talk.databinding.NewTaskCenterBindingImpl;

/**
 * Maps the junior home area's bound layouts (home pages, star task centre) to their bindings
 * (generated form).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYPERMISSIONTIP = 1;

  private static final int LAYOUT_ACTIVITYNEWTASKCENTER = 2;

  private static final int LAYOUT_HOMEPAGEVIEWTHREEGROUP = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_permission_tip, LAYOUT_ACTIVITYPERMISSIONTIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_task_center, LAYOUT_ACTIVITYNEWTASKCENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.homepage_view_three_group, LAYOUT_HOMEPAGEVIEWTHREEGROUP);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPERMISSIONTIP: {
          if ("layout/activity_permission_tip_0".equals(tag)) {
            return new ActivityPermissionTipBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_permission_tip is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWTASKCENTER: {
          if ("layout/activity_new_task_center_0".equals(tag)) {
            return new NewTaskCenterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_task_center is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEPAGEVIEWTHREEGROUP: {
          if ("layout/homepage_view_three_group_0".equals(tag)) {
            return new HomepageThreeGroupBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for homepage_view_three_group is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }
}
