/*
 * Turns a layout resource id into this module's data binding object: its one bound layout maps to
 * a local number, and the root view's tag then picks the binding class.
 */
package com.obvalia.talk.baselogic;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baselogic.databinding.BaseActivityBaseBindingBindingImpl;

/**
 * Maps this module's bound layouts to their bindings (generated form).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_BASEACTIVITYBASEBINDING = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_activity_base_binding, LAYOUT_BASEACTIVITYBASEBINDING);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get gives 0 for an unknown id, so any layout outside this module falls
    // through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root without a tag cannot be identified as an inflated bound layout, so it is rejected
      // outright.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BASEACTIVITYBASEBINDING: {
          // Only the tag of this layout's first variant is accepted; any other tag throws rather
          // than binding views it does not hold.
          if ("layout/base_activity_base_binding_0".equals(tag)) {
            return new BaseActivityBaseBindingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for base_activity_base_binding is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Bindings that span several root views are never produced here; null means none.
    return null;
  }
}
