/*
 * Holds typed references to the junior home screen's views together with three observable inputs:
 * two lists of group items and one appointment/course record. The concrete binding subclass in
 * this package maps the layout once. It passes every view to the constructor in a fixed order and
 * implements the three setters. Each setter stores its LiveData, observes it and schedules a
 * rebind. Callers reach views through the public final fields and feed data only through those
 * setters. The subclass then decides which sections are visible and what they show.
 */
package com.rendavel.junior.home.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import cn.htjyb.ui.widget.list.GridViewInScrollView;

import com.rendavel.junior.model.AppointmentAndCourseData;
import com.rendavel.junior.model.HomepageThirdGroupData;
import com.rendavel.junior.view.AppointmentCardBigView;
import com.rendavel.junior.view.HomepageCourseView;
import com.rendavel.junior.view.HomepageThirdGroupView;
import com.rendavel.junior.view.HomepageTrialCard;
import com.rendavel.junior.view.HomepagerRecTeacherView;
import com.rendavel.junior.view.InteractivePictureBookCardView;
import com.rendavel.junior.view.NavigationBarHomepage;
import com.rendavel.junior.view.RefundView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.obvalia.baselogic.banner.ShadowedBannerView;
import com.obvalia.baselogic.widgets.ImportantNoticeView;
import com.obvalia.talk.baseui.widgets.AnimationView;
import com.obvalia.talk.baseui.widgets.CommonAdFloatingButton;
import com.obvalia.talk.baseui.widgets.ObservableScrollView;

import java.util.ArrayList;

/**
 * Every view field is final and assigned only in the constructor. Adding or removing a view
 * therefore means changing the field, the matching constructor parameter and the cast at the same
 * position in the subclass's super call together.
 */
public abstract class JuniorHomeFragmentMainBinding extends ViewDataBinding {
  @NonNull
  public final AppointmentCardBigView appointmentCard;

  @NonNull
  public final AnimationView loadingView;

  @NonNull
  public final ShadowedBannerView banner;

  /**
   * The subclass's executeBindings fills this view from the secondary group list, not the primary
   * one.
   */
  @NonNull
  public final HomepageThirdGroupView firstGroupView;

  @NonNull
  public final ConstraintLayout bindWeChatLayout;

  @NonNull
  public final ConstraintLayout makeupAmountLayout;

  @NonNull
  public final NavigationBarHomepage navigationBar;

  @NonNull
  public final RefundView refundView;

  @NonNull
  public final LinearLayout leftAdvertiseLayout;

  @NonNull
  public final LinearLayout rightAdvertiseLayout;

  @NonNull
  public final FrameLayout lazyLoadingLayout;

  @NonNull
  public final FrameLayout lessonIntroduceLayout;

  @NonNull
  public final FrameLayout rendaVelIntroduceLayout;

  @NonNull
  public final View backupDivider;

  @NonNull
  public final View guideLine;

  @NonNull
  public final GridViewInScrollView lockedGridView;

  @NonNull
  public final HomepageCourseView courseView;

  @NonNull
  public final HomepagerRecTeacherView recTeacherView;

  @NonNull
  public final HomepageTrialCard trialCard;

  @NonNull
  public final View freeTrialGuideView;

  @NonNull
  public final InteractivePictureBookCardView pictureBookCard;

  @NonNull
  public final CommonAdFloatingButton connectServiceButton;

  @NonNull
  public final ImportantNoticeView noticeView;

  @NonNull
  public final ImageView bindWeChatActionImage;

  @NonNull
  public final ImageView leftAdvertiseImage;

  @NonNull
  public final ImageView makeupAmountImage;

  @NonNull
  public final ImageView rightAdvertiseImage;

  @NonNull
  public final LinearLayout advertiseLayout;

  /**
   * The subclass shows this layout only when the secondary group list is non-null and holds at
   * least three items.
   */
  @NonNull
  public final LinearLayout recommendLayout;

  @NonNull
  public final LinearLayout lockedLayout;

  @NonNull
  public final LinearLayout payfishIntroLayout;

  /**
   * Its visibility follows the primary group list with the same three-item rule that
   * recommendLayout uses.
   */
  @NonNull
  public final LinearLayout thirdGroupLayout;

  /**
   * Shown when the appointment value has curriculum info or reports isOfficialStudent().
   */
  @NonNull
  public final LinearLayout officialStudentLayout;

  @NonNull
  public final ObservableScrollView scrollView;

  /**
   * The subclass fills this view from the primary group list.
   */
  @NonNull
  public final HomepageThirdGroupView secondGroupView;

  @NonNull
  public final RecyclerView tabBannerRecycler;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RelativeLayout relativeContainer;

  /**
   * The subclass sets its top margin to 20 when officialStudentLayout is hidden and to 0 when it
   * is shown.
   */
  @NonNull
  public final FrameLayout ageTagContainer;

  @NonNull
  public final FrameLayout topCardContainer;

  @NonNull
  public final FrameLayout topCardContainerBackup;

  @NonNull
  public final TextView bindWeChatContentText;

  @NonNull
  public final TextView bindWeChatTitleText;

  @NonNull
  public final TextView govBackupText;

  @NonNull
  public final TextView govBackupText2;

  @NonNull
  public final TextView icpText;

  @NonNull
  public final TextView leftAdvertiseText;

  @NonNull
  public final TextView lessonIntroduceText;

  /**
   * The subclass sets its text on a full refresh, picking the personalized or the plain string
   * from PersonalizedRecHelper.
   */
  @NonNull
  public final TextView pictureBookDailyText;

  @NonNull
  public final TextView rendaVelIntroduceText;

  @NonNull
  public final TextView rightAdvertiseText;

  /**
   * Holds the last LiveData passed to setPrimaryGroupData and may be null. A null holder, or one
   * whose current value is null, hides thirdGroupLayout on the next pass.
   */
  @Bindable
  protected LiveData<ArrayList<HomepageThirdGroupData>> mPrimaryGroupData;

  /**
   * Holds the source for firstGroupView and recommendLayout; null is handled the same way as for
   * the primary list.
   */
  @Bindable
  protected LiveData<ArrayList<HomepageThirdGroupData>> mSecondaryGroupData;

  /**
   * Holds the source for courseView, officialStudentLayout and the age tag margin; a null holder
   * counts as having no curriculum info.
   */
  @Bindable
  protected LiveData<AppointmentAndCourseData> mAppointmentCourseData;

  /**
   * _localFieldCount is the number of observable slots the base class tracks, and the subclass
   * passes 3, one per LiveData field. Many parameters share a type, such as fourteen TextViews and
   * nine LinearLayouts. A swapped pair would still compile and wire the wrong view into a field.
   */
  protected JuniorHomeFragmentMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppointmentCardBigView appointmentCard, AnimationView loadingView,
      ShadowedBannerView banner, HomepageThirdGroupView firstGroupView,
      ConstraintLayout bindWeChatLayout, ConstraintLayout makeupAmountLayout,
      NavigationBarHomepage navigationBar, RefundView refundView,
      LinearLayout leftAdvertiseLayout, LinearLayout rightAdvertiseLayout,
      FrameLayout lazyLoadingLayout, FrameLayout lessonIntroduceLayout,
      FrameLayout rendaVelIntroduceLayout, View backupDivider, View guideLine,
      GridViewInScrollView lockedGridView, HomepageCourseView courseView,
      HomepagerRecTeacherView recTeacherView, HomepageTrialCard trialCard, View freeTrialGuideView,
      InteractivePictureBookCardView pictureBookCard, CommonAdFloatingButton connectServiceButton,
      ImportantNoticeView noticeView, ImageView bindWeChatActionImage, ImageView leftAdvertiseImage,
      ImageView makeupAmountImage, ImageView rightAdvertiseImage, LinearLayout advertiseLayout,
      LinearLayout recommendLayout, LinearLayout lockedLayout, LinearLayout payfishIntroLayout,
      LinearLayout thirdGroupLayout, LinearLayout officialStudentLayout,
      ObservableScrollView scrollView, HomepageThirdGroupView secondGroupView,
      RecyclerView tabBannerRecycler, SmartRefreshLayout refreshLayout,
      RelativeLayout relativeContainer, FrameLayout ageTagContainer, FrameLayout topCardContainer,
      FrameLayout topCardContainerBackup, TextView bindWeChatContentText,
      TextView bindWeChatTitleText, TextView govBackupText, TextView govBackupText2, TextView icpText,
      TextView leftAdvertiseText, TextView lessonIntroduceText, TextView pictureBookDailyText,
      TextView rendaVelIntroduceText, TextView rightAdvertiseText) {
    // The base class receives the binding component, the root view and the slot count before any
    // view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.appointmentCard = appointmentCard;
    this.loadingView = loadingView;
    this.banner = banner;
    this.firstGroupView = firstGroupView;
    this.bindWeChatLayout = bindWeChatLayout;
    this.makeupAmountLayout = makeupAmountLayout;
    this.navigationBar = navigationBar;
    this.refundView = refundView;
    this.leftAdvertiseLayout = leftAdvertiseLayout;
    this.rightAdvertiseLayout = rightAdvertiseLayout;
    this.lazyLoadingLayout = lazyLoadingLayout;
    this.lessonIntroduceLayout = lessonIntroduceLayout;
    this.rendaVelIntroduceLayout = rendaVelIntroduceLayout;
    this.backupDivider = backupDivider;
    this.guideLine = guideLine;
    this.lockedGridView = lockedGridView;
    this.courseView = courseView;
    this.recTeacherView = recTeacherView;
    this.trialCard = trialCard;
    this.freeTrialGuideView = freeTrialGuideView;
    this.pictureBookCard = pictureBookCard;
    this.connectServiceButton = connectServiceButton;
    this.noticeView = noticeView;
    this.bindWeChatActionImage = bindWeChatActionImage;
    this.leftAdvertiseImage = leftAdvertiseImage;
    this.makeupAmountImage = makeupAmountImage;
    this.rightAdvertiseImage = rightAdvertiseImage;
    this.advertiseLayout = advertiseLayout;
    this.recommendLayout = recommendLayout;
    this.lockedLayout = lockedLayout;
    this.payfishIntroLayout = payfishIntroLayout;
    this.thirdGroupLayout = thirdGroupLayout;
    this.officialStudentLayout = officialStudentLayout;
    this.scrollView = scrollView;
    this.secondGroupView = secondGroupView;
    this.tabBannerRecycler = tabBannerRecycler;
    this.refreshLayout = refreshLayout;
    this.relativeContainer = relativeContainer;
    this.ageTagContainer = ageTagContainer;
    this.topCardContainer = topCardContainer;
    this.topCardContainerBackup = topCardContainerBackup;
    this.bindWeChatContentText = bindWeChatContentText;
    this.bindWeChatTitleText = bindWeChatTitleText;
    this.govBackupText = govBackupText;
    this.govBackupText2 = govBackupText2;
    this.icpText = icpText;
    this.leftAdvertiseText = leftAdvertiseText;
    this.lessonIntroduceText = lessonIntroduceText;
    this.pictureBookDailyText = pictureBookDailyText;
    this.rendaVelIntroduceText = rendaVelIntroduceText;
    this.rightAdvertiseText = rightAdvertiseText;
  }

  /**
   * The implementation re-registers observation on slot 0, sets dirty bit 0x1, notifies property
   * listeners and requests a rebind. Passing null stops observing the previous LiveData.
   */
  public abstract void setPrimaryGroupData(
      @Nullable LiveData<ArrayList<HomepageThirdGroupData>> primaryGroupData);

  /**
   * This works like setPrimaryGroupData but uses slot 1 and dirty bit 0x2.
   */
  public abstract void setSecondaryGroupData(
      @Nullable LiveData<ArrayList<HomepageThirdGroupData>> secondaryGroupData);

  /**
   * This works like setPrimaryGroupData but uses slot 2 and dirty bit 0x4.
   */
  public abstract void setAppointmentCourseData(
      @Nullable LiveData<AppointmentAndCourseData> appointmentCourseData);
}
