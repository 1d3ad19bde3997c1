/*
 * Declares the main screen's two view references, a bottom navigation bar and a view pager, which
 * the implementation passes in once it has found them in the inflated layout.
 */
package cn.obvalia.talk_parent.databinding;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of the parent app's main screen (generated form).
 */
public abstract class ParentActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final BottomNavigationView bottomNavigaion;

  @NonNull
  public final ViewPager viewPager;

  protected ParentActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomNavigationView bottomNavigaion, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomNavigaion = bottomNavigaion;
    this.viewPager = viewPager;
  }
}
