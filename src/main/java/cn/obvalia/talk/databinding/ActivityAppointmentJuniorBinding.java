/*
 * Holds the two views of the kid's schedule screen that have ids: a container frame and the
 * navigation bar. The subclass finds them and passes them to the constructor; the binding declares
 * no variables.
 */
package cn.obvalia.talk.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.NavigationBar;

/**
 * View references of the kid's schedule screen (generated form).
 */
public abstract class ActivityAppointmentJuniorBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final NavigationBar njNavigation;

  protected ActivityAppointmentJuniorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameContainer, NavigationBar njNavigation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameContainer = frameContainer;
    this.njNavigation = njNavigation;
  }
}
