/*
 * Holds three views of a salary account fragment: two text views and a button. A generated
 * subclass passes them in slot order, and the constructor stores them after base initialisation.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of settings_fragment_view_salary_account_payonner.xml (generated form).
 */
public abstract class SettingsFragmentViewSalaryAccountPayonnerBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvUserName;

  @NonNull
  public final android.widget.TextView tvAccount;

  /**
   * Typed Button, so button-specific methods are available without a cast.
   */
  @NonNull
  public final android.widget.Button btnRemove;

  protected SettingsFragmentViewSalaryAccountPayonnerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvUserName,
      android.widget.TextView tvAccount,
      android.widget.Button btnRemove) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvUserName = tvUserName;
    this.tvAccount = tvAccount;
    this.btnRemove = btnRemove;
  }
}
