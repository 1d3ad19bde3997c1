/*
 * Holds nine views of the share-badge layout as public final fields. ShareBadgeBindingImpl finds
 * each view and sets the fields once through the constructor, and the class adds nothing else to
 * ViewDataBinding.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of activity_share_badge.xml (generated form).
 */
public abstract class ShareBadgeBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView backButton;

  @NonNull
  public final android.widget.LinearLayout clShareContainer;

  @NonNull
  public final android.widget.TextView coinNumber;

  @NonNull
  public final android.widget.ImageView ivShareImage;

  @NonNull
  public final android.widget.LinearLayout llShareButton;

  @NonNull
  public final com.airbnb.lottie.LottieAnimationView loadingView;

  @NonNull
  public final android.widget.TextView shareWeixin;

  @NonNull
  public final android.widget.TextView shareWeixinCircle;

  @NonNull
  public final android.widget.TextView tvShareMessage;

  /**
   * Parameters arrive in the same order as the casts in ShareBadgeBindingImpl, so adding or
   * reordering a view means changing both lists together.
   */
  protected ShareBadgeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView backButton,
      android.widget.LinearLayout clShareContainer,
      android.widget.TextView coinNumber,
      android.widget.ImageView ivShareImage,
      android.widget.LinearLayout llShareButton,
      com.airbnb.lottie.LottieAnimationView loadingView,
      android.widget.TextView shareWeixin,
      android.widget.TextView shareWeixinCircle,
      android.widget.TextView tvShareMessage) {
    // The base class keeps the binding component, the root view and the count of observed fields,
    // which ShareBadgeBindingImpl passes as zero.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.clShareContainer = clShareContainer;
    this.coinNumber = coinNumber;
    this.ivShareImage = ivShareImage;
    this.llShareButton = llShareButton;
    this.loadingView = loadingView;
    this.shareWeixin = shareWeixin;
    this.shareWeixinCircle = shareWeixinCircle;
    this.tvShareMessage = tvShareMessage;
  }
}
