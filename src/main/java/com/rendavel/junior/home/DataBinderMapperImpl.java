/*
 * Turns a layout id and its inflated view into that layout's binding. The one layout known here,
 * singapore_math_home_fragment, is found through a private table, and the root view's tag must
 * name the expected layout variant.
 */
package com.rendavel.junior.home;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rendavel.junior.home.databinding.SingaporeMathHomeFragmentBindingImpl;

/**
 * Maps the junior home module's bound layouts to their bindings (generated form).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_SINGAPOREMATHHOMEFRAGMENT = 1;

  /**
   * SparseIntArray.get yields 0 for a missing key, so local ids start at 1 and 0 means the layout
   * is not one of this module's, which returns null.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.singapore_math_home_fragment, LAYOUT_SINGAPOREMATHHOMEFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A missing tag throws, while an unknown layout id only returns null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_SINGAPOREMATHHOMEFRAGMENT: {
          if ("layout/singapore_math_home_fragment_0".equals(tag)) {
            return new SingaporeMathHomeFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for singapore_math_home_fragment is invalid. Received: " + tag);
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
