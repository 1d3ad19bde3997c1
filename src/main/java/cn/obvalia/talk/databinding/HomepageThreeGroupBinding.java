/*
 * Exposes the six views of a three-item group on the home page: three CornerImageView images, name
 * TextViews for the first two items and a FrameLayout over the third position. A subclass resolves
 * each view and hands it to the protected constructor, which stores it in a final field.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of homepage_view_three_group.xml (generated form).
 */
public abstract class HomepageThreeGroupBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout flThirdPositionMask;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.CornerImageView ivFirst;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.CornerImageView ivSecond;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.CornerImageView ivThird;

  @NonNull
  public final android.widget.TextView tvFirstName;

  @NonNull
  public final android.widget.TextView tvSecondName;

  /**
   * Parameters come in the same order as the subclass's bindings[] slots 1 to 6, so reordering
   * either side would put views in the wrong fields.
   */
  protected HomepageThreeGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.FrameLayout flThirdPositionMask,
      com.obvalia.talk.baseui.widgets.CornerImageView ivFirst,
      com.obvalia.talk.baseui.widgets.CornerImageView ivSecond,
      com.obvalia.talk.baseui.widgets.CornerImageView ivThird,
      android.widget.TextView tvFirstName,
      android.widget.TextView tvSecondName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flThirdPositionMask = flThirdPositionMask;
    this.ivFirst = ivFirst;
    this.ivSecond = ivSecond;
    this.ivThird = ivThird;
    this.tvFirstName = tvFirstName;
    this.tvSecondName = tvSecondName;
  }
}
