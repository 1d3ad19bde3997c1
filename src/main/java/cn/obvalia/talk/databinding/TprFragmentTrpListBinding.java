/*
 * Exposes the single QueryListView of tpr_fragment_trp_list as a final field, which
 * TprFragmentTrpListBindingImpl fills once through the constructor.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of tpr_fragment_trp_list.xml (generated form).
 */
public abstract class TprFragmentTrpListBinding extends ViewDataBinding {
  @NonNull
  public final cn.htjyb.ui.widget.queryview.QueryListView listView;

  protected TprFragmentTrpListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      cn.htjyb.ui.widget.queryview.QueryListView listView) {
    // The implementation passes zero observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
  }
}
