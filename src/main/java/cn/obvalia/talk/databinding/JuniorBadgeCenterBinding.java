/*
 * Holds the two views of the junior badge center screen: a SimpleViewPagerIndicator and the
 * ViewPager it goes with. A subclass finds both views and passes them through the protected
 * constructor.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of activity_badge_center_junior.xml (generated form).
 */
public abstract class JuniorBadgeCenterBinding extends ViewDataBinding {
  @NonNull
  public final cn.obvalia.talk.module.certificate.ui.widget.SimpleViewPagerIndicator idStickynavlayoutIndicator;

  @NonNull
  public final androidx.viewpager.widget.ViewPager idStickynavlayoutViewpager;

  /**
   * Arguments are stored in final fields in the order of the subclass's bindings[] slots 1 and 2.
   */
  protected JuniorBadgeCenterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      cn.obvalia.talk.module.certificate.ui.widget.SimpleViewPagerIndicator idStickynavlayoutIndicator,
      androidx.viewpager.widget.ViewPager idStickynavlayoutViewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.idStickynavlayoutIndicator = idStickynavlayoutIndicator;
    this.idStickynavlayoutViewpager = idStickynavlayoutViewpager;
  }
}
