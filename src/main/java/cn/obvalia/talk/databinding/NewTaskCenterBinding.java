/*
 * Declares the task center layout's seven views as final fields plus one bindable variable, the
 * NewTaskCenterActivity. The view fields are fixed at construction. The activity is set later
 * through the abstract setActivity, which also schedules a rebind so listeners that depend on it
 * are refreshed, and getActivity reads it back.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.obvalia.talk.module.taskcenter.view.NewTaskCenterActivity;

/**
 * View references and the variable of activity_new_task_center.xml (generated form).
 */
public abstract class NewTaskCenterBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout flLoading;

  @NonNull
  public final android.widget.ListView listTasksGroup;

  @NonNull
  public final android.widget.LinearLayout llTaskCenterEmpty;

  @NonNull
  public final com.airbnb.lottie.LottieAnimationView loadingView;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBar navigationBar;

  @NonNull
  public final android.widget.TextView refreshButton;

  @NonNull
  public final android.widget.TextView tvStarShop;

  /**
   * Protected so the subclass's setActivity and binding pass can write and read it directly; it
   * stays null until set.
   */
  protected NewTaskCenterActivity mActivity;

  protected NewTaskCenterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.FrameLayout flLoading,
      android.widget.ListView listTasksGroup,
      android.widget.LinearLayout llTaskCenterEmpty,
      com.airbnb.lottie.LottieAnimationView loadingView,
      com.obvalia.talk.baseui.widgets.NavigationBar navigationBar,
      android.widget.TextView refreshButton,
      android.widget.TextView tvStarShop) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flLoading = flLoading;
    this.listTasksGroup = listTasksGroup;
    this.llTaskCenterEmpty = llTaskCenterEmpty;
    this.loadingView = loadingView;
    this.navigationBar = navigationBar;
    this.refreshButton = refreshButton;
    this.tvStarShop = tvStarShop;
  }

  /**
   * NewTaskCenterBindingImpl stores the value, sets dirty bit 0x1 and requests a rebind; null is
   * accepted.
   */
  public abstract void setActivity(@Nullable NewTaskCenterActivity activity);

  /**
   * Returns the last value given to setActivity, or null if it was never called.
   */
  @Nullable
  public NewTaskCenterActivity getActivity() {
    return mActivity;
  }
}
