/*
 * Holds the single list view of the account location picker screen. A generated subclass supplies
 * the view, and it is stored once, after the base ViewDataBinding constructor has run.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of settings_activity_edit_salary_select_account_location.xml (generated form).
 */
public abstract class SettingsActivityEditSalarySelectAccountLocationBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ListView lvData;

  protected SettingsActivityEditSalarySelectAccountLocationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ListView lvData) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lvData = lvData;
  }
}
