package cn.obvalia.talk.module.certificate;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk.R;
import cn.obvalia.talk.databinding.JuniorBadgeCenterBindingImpl;
import cn.obvalia.talk.databinding.ShareBadgeBindingImpl;

/**
 * Maps the certificate screens' bound layouts to their bindings (generated form).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYBADGECENTERJUNIOR = 1;

  private static final int LAYOUT_ACTIVITYSHAREBADGE = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_badge_center_junior, LAYOUT_ACTIVITYBADGECENTERJUNIOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_share_badge, LAYOUT_ACTIVITYSHAREBADGE);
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
        case  LAYOUT_ACTIVITYBADGECENTERJUNIOR: {
          if ("layout/activity_badge_center_junior_0".equals(tag)) {
            return new JuniorBadgeCenterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_badge_center_junior is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHAREBADGE: {
          if ("layout/activity_share_badge_0".equals(tag)) {
            return new ShareBadgeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_share_badge is invalid. Received: " + tag);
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
