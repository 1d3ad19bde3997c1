package cn.obvalia.talk.module.tpr;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk.R;

/**
 * Maps the TPR screens' bound layouts
 * to their bindings (generated form).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_TPRACTIVITYTPRLIST = 1;

  private static final int LAYOUT_TPRFRAGMENTTRPLIST = 2;

  private static final int LAYOUT_TPRACTIVITYTPRDETAIL = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tpr_activity_tpr_list, LAYOUT_TPRACTIVITYTPRLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tpr_fragment_trp_list, LAYOUT_TPRFRAGMENTTRPLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tpr_activity_tpr_detail, LAYOUT_TPRACTIVITYTPRDETAIL);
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
        case  LAYOUT_TPRACTIVITYTPRLIST: {
          if ("layout/tpr_activity_tpr_list_0".equals(tag)) {
            return new cn.obvalia.talk.databinding.TprActivityTprListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tpr_activity_tpr_list is invalid. Received: " + tag);
        }
        case  LAYOUT_TPRFRAGMENTTRPLIST: {
          if ("layout/tpr_fragment_trp_list_0".equals(tag)) {
            return new cn.obvalia.talk.databinding.TprFragmentTrpListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tpr_fragment_trp_list is invalid. Received: " + tag);
        }
        case  LAYOUT_TPRACTIVITYTPRDETAIL: {
          if ("layout/tpr_activity_tpr_detail_0".equals(tag)) {
            return new cn.obvalia.talk.databinding.TprDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for tpr_activity_tpr_detail is invalid. Received: " + tag);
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
