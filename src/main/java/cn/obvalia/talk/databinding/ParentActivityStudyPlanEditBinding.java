/*
 * Holds final references to the forty-six views of the study plan edit screen so other code can
 * show, hide and fill them without looking up ids again. The fields cover a set of root and
 * teacher-time containers, a banner with close button and text, teacher avatar and name labels, a
 * RecyclerView, a start-time row, a schedule count, and, for each weekday, a name TextView, a date
 * TextView and a plain View. Everything is assigned exactly once in the protected constructor, and
 * there is no bindable variable.
 */
package cn.obvalia.talk.databinding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * View references of the fixed bookings' edit screen (generated form).
 */
public abstract class ParentActivityStudyPlanEditBinding extends ViewDataBinding {
  /**
   * The four cl* fields are typed only as View, so callers that need container methods must cast.
   */
  public final View clEmptyRootView;
  public final View clNoTeacherTime;
  public final View clRootView;
  public final View clTeacherTime;
  public final View constrainBannerContent;
  /**
   * ivAvatar and ivShow are typed ImageView so images can be set without a cast, unlike the
   * View-typed back and close buttons.
   */
  public final ImageView ivAvatar;
  public final View ivBack;
  public final View ivBannerClose;
  public final View ivEmptyBack;
  public final ImageView ivShow;
  /**
   * This RecyclerView is the support-library class, not the androidx one.
   */
  public final RecyclerView recyclerView;
  public final TextView tvBannerText;
  public final View tvChangeTeacher;
  public final TextView tvEdit;
  /**
   * Each weekday has a name TextView and a date TextView, both named after the day (tvFri and
   * tvFriDate, and so on).
   */
  public final TextView tvFri;
  public final TextView tvFriDate;
  public final TextView tvMon;
  public final TextView tvMonDate;
  public final TextView tvSat;
  public final TextView tvSatDate;
  /**
   * tvScheduleCount is a TextView; its View-typed counterpart vScheduleCount is declared further
   * down.
   */
  public final TextView tvScheduleCount;
  public final TextView tvShow;
  /**
   * tvStartTime and tvStartTimeDes are the two TextViews of the start-time row.
   */
  public final TextView tvStartTime;
  public final TextView tvStartTimeDes;
  public final TextView tvSun;
  public final TextView tvSunDate;
  public final TextView tvTeacherName;
  public final TextView tvTeacherTitle;
  public final TextView tvThu;
  public final TextView tvThuDate;
  public final TextView tvTue;
  public final TextView tvTueDate;
  public final TextView tvWed;
  public final TextView tvWedDate;
  /**
   * From here on the fields are typed as View, so only base View methods are available without a
   * cast.
   */
  public final View vEmptyContent;
  /**
   * vMon to vSun give one View per weekday, next to the day's two TextViews above.
   */
  public final View vFri;
  public final View vMon;
  public final View vSat;
  public final View vSchedule;
  public final View vScheduleCount;
  public final View vSelect;
  public final View vSelectTeacher;
  public final View vSun;
  public final View vThu;
  public final View vTue;
  public final View vWed;

  /**
   * The 46 view parameters follow the field declaration order, and each lands in the field of the
   * same name; a caller that passes them in another order fills the wrong fields without any error
   * when the types match.
   */
  protected ParentActivityStudyPlanEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View clEmptyRootView, View clNoTeacherTime, View clRootView, View clTeacherTime, View constrainBannerContent, ImageView ivAvatar, View ivBack, View ivBannerClose, View ivEmptyBack, ImageView ivShow, RecyclerView recyclerView, TextView tvBannerText, View tvChangeTeacher, TextView tvEdit, TextView tvFri, TextView tvFriDate, TextView tvMon, TextView tvMonDate, TextView tvSat, TextView tvSatDate, TextView tvScheduleCount, TextView tvShow, TextView tvStartTime, TextView tvStartTimeDes, TextView tvSun, TextView tvSunDate, TextView tvTeacherName, TextView tvTeacherTitle, TextView tvThu, TextView tvThuDate, TextView tvTue, TextView tvTueDate, TextView tvWed, TextView tvWedDate, View vEmptyContent, View vFri, View vMon, View vSat, View vSchedule, View vScheduleCount, View vSelect, View vSelectTeacher, View vSun, View vThu, View vTue, View vWed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clEmptyRootView = clEmptyRootView;
    this.clNoTeacherTime = clNoTeacherTime;
    this.clRootView = clRootView;
    this.clTeacherTime = clTeacherTime;
    this.constrainBannerContent = constrainBannerContent;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.ivBannerClose = ivBannerClose;
    this.ivEmptyBack = ivEmptyBack;
    this.ivShow = ivShow;
    this.recyclerView = recyclerView;
    this.tvBannerText = tvBannerText;
    this.tvChangeTeacher = tvChangeTeacher;
    this.tvEdit = tvEdit;
    this.tvFri = tvFri;
    this.tvFriDate = tvFriDate;
    this.tvMon = tvMon;
    this.tvMonDate = tvMonDate;
    this.tvSat = tvSat;
    this.tvSatDate = tvSatDate;
    this.tvScheduleCount = tvScheduleCount;
    this.tvShow = tvShow;
    this.tvStartTime = tvStartTime;
    this.tvStartTimeDes = tvStartTimeDes;
    this.tvSun = tvSun;
    this.tvSunDate = tvSunDate;
    this.tvTeacherName = tvTeacherName;
    this.tvTeacherTitle = tvTeacherTitle;
    this.tvThu = tvThu;
    this.tvThuDate = tvThuDate;
    this.tvTue = tvTue;
    this.tvTueDate = tvTueDate;
    this.tvWed = tvWed;
    this.tvWedDate = tvWedDate;
    this.vEmptyContent = vEmptyContent;
    this.vFri = vFri;
    this.vMon = vMon;
    this.vSat = vSat;
    this.vSchedule = vSchedule;
    this.vScheduleCount = vScheduleCount;
    this.vSelect = vSelect;
    this.vSelectTeacher = vSelectTeacher;
    this.vSun = vSun;
    this.vThu = vThu;
    this.vTue = vTue;
    this.vWed = vWed;
  }
}
