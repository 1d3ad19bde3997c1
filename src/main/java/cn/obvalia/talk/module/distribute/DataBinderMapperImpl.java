package cn.obvalia.talk.module.distribute;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk.R;

/**
 * Maps the dispatched bookings screen's bound layouts
 * to their bindings (generated form).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_DISTRIBUTEACTIVITYDISTRIBUTECENTER = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.distribute_activity_distribute_center, LAYOUT_DISTRIBUTEACTIVITYDISTRIBUTECENTER);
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
        case  LAYOUT_DISTRIBUTEACTIVITYDISTRIBUTECENTER: {
          if ("layout/distribute_activity_distribute_center_0".equals(tag)) {
            return new cn.obvalia.talk.databinding.DistributeCenterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for distribute_activity_distribute_center is invalid. Received: " + tag);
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
