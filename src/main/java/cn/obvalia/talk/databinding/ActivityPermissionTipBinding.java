/*
 * Holds final, non-null references to the four id-bearing views of the permission tip layout, so
 * screen code reaches them directly. A subclass finds the views and passes them, with the root and
 * a field count, into the protected constructor.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of activity_permission_tip.xml (generated form).
 */
public abstract class ActivityPermissionTipBinding extends ViewDataBinding {
  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBar nabNav;

  @NonNull
  public final android.widget.RelativeLayout rlCameraPermission;

  @NonNull
  public final android.widget.TextView tvConfirm;

  @NonNull
  public final android.widget.TextView tvTip1;

  /**
   * The two TextView arguments share a type, so swapping tvConfirm and tvTip1 here still compiles
   * but binds the wrong widget.
   */
  protected ActivityPermissionTipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.obvalia.talk.baseui.widgets.NavigationBar nabNav,
      android.widget.RelativeLayout rlCameraPermission,
      android.widget.TextView tvConfirm,
      android.widget.TextView tvTip1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nabNav = nabNav;
    this.rlCameraPermission = rlCameraPermission;
    this.tvConfirm = tvConfirm;
    this.tvTip1 = tvTip1;
  }
}
