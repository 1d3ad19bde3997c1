/*
 * Holds the eight views of the cancel-account layout that have ids: the button and seven text
 * labels. A screen can fill and wire them without findViewById. The subclass passes them to the
 * constructor in the order they are declared.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of activity_cancel_account.xml (generated form).
 */
public abstract class ActivityCancelAccountBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView cancelAccountButton;

  @NonNull
  public final android.widget.TextView textContent1;

  @NonNull
  public final android.widget.TextView textContent2;

  @NonNull
  public final android.widget.TextView textContent3;

  @NonNull
  public final android.widget.TextView textContent4;

  @NonNull
  public final android.widget.TextView textContent5;

  @NonNull
  public final android.widget.TextView textIndex4;

  @NonNull
  public final android.widget.TextView textIndex5;

  /**
   * Arguments arrive in the same order as slots 1 to 8, which the subclass reads from its
   * mapBindings array. Since every argument is a TextView, reordering the parameters would put the
   * wrong view in a field with no compile error.
   */
  protected ActivityCancelAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView cancelAccountButton,
      android.widget.TextView textContent1,
      android.widget.TextView textContent2,
      android.widget.TextView textContent3,
      android.widget.TextView textContent4,
      android.widget.TextView textContent5,
      android.widget.TextView textIndex4,
      android.widget.TextView textIndex5) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelAccountButton = cancelAccountButton;
    this.textContent1 = textContent1;
    this.textContent2 = textContent2;
    this.textContent3 = textContent3;
    this.textContent4 = textContent4;
    this.textContent5 = textContent5;
    this.textIndex4 = textIndex4;
    this.textIndex5 = textIndex5;
  }
}
