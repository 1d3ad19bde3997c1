package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of tpr_fragment_trp_list.xml (generated form).
 */
public abstract class TprFragmentTrpListBinding extends ViewDataBinding {
  @NonNull
  public final com.obvalia.talk.baseui.list.QueryListView listView;

  protected TprFragmentTrpListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.obvalia.talk.baseui.list.QueryListView listView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listView = listView;
  }
}
