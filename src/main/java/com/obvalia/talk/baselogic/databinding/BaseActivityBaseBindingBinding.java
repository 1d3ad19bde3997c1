/*
 * Abstract data binding of the base layout, exposing its content container, loading container and
 * loading animation view as fields that the generated subclass fills from the inflated views.
 */
package com.obvalia.talk.baselogic.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obvalia.talk.baseui.widgets.AnimationView;

/**
 * View references of the base layout that wraps each bound screen (generated form).
 */
public abstract class BaseActivityBaseBindingBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final AnimationView loadingView;

  /**
   * The three views arrive already found by the subclass; _localFieldCount goes on to
   * ViewDataBinding.
   */
  protected BaseActivityBaseBindingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout contentContainer, FrameLayout loadingContainer, AnimationView loadingView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentContainer = contentContainer;
    this.loadingContainer = loadingContainer;
    this.loadingView = loadingView;
  }
}
