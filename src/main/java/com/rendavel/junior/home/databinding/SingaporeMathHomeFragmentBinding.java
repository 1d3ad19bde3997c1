/*
 * Holds the views of singapore_math_home_fragment and its one variable, a LiveData of appointment
 * and course data. The generated subclass finds the views and passes them in slot order to the
 * protected constructor, which keeps them in final fields. The subclass's setter stores the
 * variable, and the getter reads it back.
 */
package com.rendavel.junior.home.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import cn.obvalia.talk.module.homepage.junior.model.AppointmentAndCourseData;

/**
 * View references of singapore_math_home_fragment.xml (generated form), the kid's home, and its
 * variable: the home's appointment and course data.
 */
public abstract class SingaporeMathHomeFragmentBinding extends ViewDataBinding {
  /**
   * The layout's root view, slot 0 of the subclass's bindings array. The other fields take slots 1
   * to 13 in declaration order.
   */
  @NonNull
  public final android.widget.RelativeLayout rootLayout;

  @NonNull
  public final com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.ObservableScrollView scrollView;

  @NonNull
  public final android.widget.LinearLayout contentLayout;

  @NonNull
  public final cn.obvalia.talk.module.homepage.junior.view.NavigationBarHomepage topEntranceView;

  @NonNull
  public final cn.obvalia.talk.module.homepage.junior.view.HomepageTopCard topCardView;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.ShadowedBannerView bannerView;

  @NonNull
  public final android.widget.FrameLayout bookingLayout;

  @NonNull
  public final cn.obvalia.talk.module.homepage.junior.view.AppointmentCardBigView appointmentCardView;

  @NonNull
  public final cn.obvalia.talk.module.homepage.junior.view.HomepageCourseView courseView;

  @NonNull
  public final android.widget.ImageView trialApplyButton;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.CommonAdFloatingButton imvConnectService;

  @NonNull
  public final android.widget.FrameLayout loadingLayout;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.AnimationView loadingView;

  /**
   * Null until setAppointmentAndCourseData runs. The subclass's setter only stores it and requests
   * no rebind.
   */
  protected LiveData<AppointmentAndCourseData> mAppointmentAndCourseData;

  /**
   * The view parameters must arrive in the order of the fields they fill. The subclass casts each
   * one from its bindings slot, so a wrong view type fails there with ClassCastException.
   */
  protected SingaporeMathHomeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.RelativeLayout rootLayout,
      com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout,
      com.obvalia.talk.baseui.widgets.ObservableScrollView scrollView,
      android.widget.LinearLayout contentLayout,
      cn.obvalia.talk.module.homepage.junior.view.NavigationBarHomepage topEntranceView,
      cn.obvalia.talk.module.homepage.junior.view.HomepageTopCard topCardView,
      com.obvalia.talk.baseui.widgets.ShadowedBannerView bannerView,
      android.widget.FrameLayout bookingLayout,
      cn.obvalia.talk.module.homepage.junior.view.AppointmentCardBigView appointmentCardView,
      cn.obvalia.talk.module.homepage.junior.view.HomepageCourseView courseView,
      android.widget.ImageView trialApplyButton,
      com.obvalia.talk.baseui.widgets.CommonAdFloatingButton imvConnectService,
      android.widget.FrameLayout loadingLayout,
      com.obvalia.talk.baseui.widgets.AnimationView loadingView) {
    // _localFieldCount is how many observable fields the base class tracks; the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.refreshLayout = refreshLayout;
    this.scrollView = scrollView;
    this.contentLayout = contentLayout;
    this.topEntranceView = topEntranceView;
    this.topCardView = topCardView;
    this.bannerView = bannerView;
    this.bookingLayout = bookingLayout;
    this.appointmentCardView = appointmentCardView;
    this.courseView = courseView;
    this.trialApplyButton = trialApplyButton;
    this.imvConnectService = imvConnectService;
    this.loadingLayout = loadingLayout;
    this.loadingView = loadingView;
  }

  /**
   * The subclass only stores the value; no binding expression in the layout reads it.
   */
  public abstract void setAppointmentAndCourseData(
      @Nullable LiveData<AppointmentAndCourseData> appointmentAndCourseData);

  @Nullable
  public LiveData<AppointmentAndCourseData> getAppointmentAndCourseData() {
    // Returns whatever was last set, including null.
    return mAppointmentAndCourseData;
  }
}
