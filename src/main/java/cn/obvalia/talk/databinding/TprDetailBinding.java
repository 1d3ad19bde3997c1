/*
 * Exposes five views of the tpr_activity_tpr_detail layout as final fields: a ViewPager, two
 * TextViews, a FrameLayout and a CornerImageView. TprDetailBindingImpl fills them once through the
 * constructor.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of tpr_activity_tpr_detail.xml (generated form).
 */
public abstract class TprDetailBinding extends ViewDataBinding {
  @NonNull
  public final androidx.viewpager.widget.ViewPager viewPager;

  @NonNull
  public final android.widget.TextView tvPictureIndex;

  @NonNull
  public final android.widget.FrameLayout flVideoContainer;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.CornerImageView imgVideoPreface;

  @NonNull
  public final android.widget.TextView btnUpload;

  /**
   * Parameter order matches the casts in TprDetailBindingImpl, so adding a view means updating
   * both lists and the slot table together.
   */
  protected TprDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.viewpager.widget.ViewPager viewPager,
      android.widget.TextView tvPictureIndex,
      android.widget.FrameLayout flVideoContainer,
      com.obvalia.talk.baseui.widgets.CornerImageView imgVideoPreface,
      android.widget.TextView btnUpload) {
    // The implementation passes zero observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.viewPager = viewPager;
    this.tvPictureIndex = tvPictureIndex;
    this.flVideoContainer = flVideoContainer;
    this.imgVideoPreface = imgVideoPreface;
    this.btnUpload = btnUpload;
  }
}
