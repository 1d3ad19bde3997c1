/*
 * Exposes the ViewPagerIndicator and the ViewPager of the tpr_activity_tpr_list layout as final
 * fields. TprActivityTprListBindingImpl fills them once, and the constructor's parameter order
 * must match the casts in that class.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of tpr_activity_tpr_list.xml (generated form).
 */
public abstract class TprActivityTprListBinding extends ViewDataBinding {
  @NonNull
  public final com.obvalia.talk.baseui.widgets.ViewPagerIndicator indicator;

  @NonNull
  public final androidx.viewpager.widget.ViewPager viewPager;

  protected TprActivityTprListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.obvalia.talk.baseui.widgets.ViewPagerIndicator indicator,
      androidx.viewpager.widget.ViewPager viewPager) {
    // The implementation passes zero observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.indicator = indicator;
    this.viewPager = viewPager;
  }
}
