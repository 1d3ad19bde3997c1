/*
 * Exposes four views of the salary account viewing screen: a navigation bar, two text views and a
 * frame container. A generated subclass passes them in slot order, and the constructor initialises
 * the base binding before storing each view in a final field.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of settings_activity_view_salary_account.xml (generated form).
 */
public abstract class SettingsActivityViewSalaryAccountBinding extends ViewDataBinding {
  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBar navBar;

  @NonNull
  public final android.widget.TextView tvLocation;

  @NonNull
  public final android.widget.TextView tvCurrency;

  @NonNull
  public final android.widget.FrameLayout flFragmentContainer;

  protected SettingsActivityViewSalaryAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.obvalia.talk.baseui.widgets.NavigationBar navBar,
      android.widget.TextView tvLocation,
      android.widget.TextView tvCurrency,
      android.widget.FrameLayout flFragmentContainer) {
    // Base setup must run first; the four fields are then assigned once and never reassigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.navBar = navBar;
    this.tvLocation = tvLocation;
    this.tvCurrency = tvCurrency;
    this.flFragmentContainer = flFragmentContainer;
  }
}
