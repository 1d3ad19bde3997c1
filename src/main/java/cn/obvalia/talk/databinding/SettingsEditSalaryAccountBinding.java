/*
 * Declares twelve view references for the salary account editing screen. A generated subclass
 * fills them through the constructor, which initialises the base binding first and then stores
 * each view once in a final field. Along with text and image views, it holds plain View fields and
 * a RelativeLayout panel, all read or changed by callers directly.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of settings_activity_edit_salary_account.xml (generated form).
 */
public abstract class SettingsEditSalaryAccountBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvAccountLocation;

  @NonNull
  public final android.widget.TextView tvCurrency;

  @NonNull
  public final android.widget.TextView tvAirwallexRuleUrl;

  @NonNull
  public final android.widget.FrameLayout flFragmentContainer;

  /**
   * Typed as a plain View, so only View methods apply without a cast.
   */
  @NonNull
  public final android.view.View viewMask;

  /**
   * The panel is a RelativeLayout, while ivClosePanel and the agreement text views are separate
   * fields, so each is reached directly rather than through the panel.
   */
  @NonNull
  public final android.widget.RelativeLayout rlBankAgreementPanel;

  @NonNull
  public final android.widget.ImageView ivClosePanel;

  @NonNull
  public final android.widget.TextView tvYunZhiFuAgreement;

  @NonNull
  public final android.widget.TextView tvOnlinePayAgreement;

  /**
   * Another plain View, exposing only View methods.
   */
  @NonNull
  public final android.view.View viewEastmoneyDivider;

  @NonNull
  public final android.widget.TextView tvEastmoneyAgreementTitle;

  @NonNull
  public final android.widget.TextView tvEastmoneyAgreement;

  /**
   * The parameter order matches slots 1 to 12 of the subclass's bindings array; a swap would store
   * a view in the wrong field.
   */
  protected SettingsEditSalaryAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvAccountLocation,
      android.widget.TextView tvCurrency,
      android.widget.TextView tvAirwallexRuleUrl,
      android.widget.FrameLayout flFragmentContainer,
      android.view.View viewMask,
      android.widget.RelativeLayout rlBankAgreementPanel,
      android.widget.ImageView ivClosePanel,
      android.widget.TextView tvYunZhiFuAgreement,
      android.widget.TextView tvOnlinePayAgreement,
      android.view.View viewEastmoneyDivider,
      android.widget.TextView tvEastmoneyAgreementTitle,
      android.widget.TextView tvEastmoneyAgreement) {
    // Java requires base initialisation before any field of this class is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.tvAccountLocation = tvAccountLocation;
    this.tvCurrency = tvCurrency;
    this.tvAirwallexRuleUrl = tvAirwallexRuleUrl;
    this.flFragmentContainer = flFragmentContainer;
    this.viewMask = viewMask;
    this.rlBankAgreementPanel = rlBankAgreementPanel;
    this.ivClosePanel = ivClosePanel;
    this.tvYunZhiFuAgreement = tvYunZhiFuAgreement;
    this.tvOnlinePayAgreement = tvOnlinePayAgreement;
    this.viewEastmoneyDivider = viewEastmoneyDivider;
    this.tvEastmoneyAgreementTitle = tvEastmoneyAgreementTitle;
    this.tvEastmoneyAgreement = tvEastmoneyAgreement;
  }
}
