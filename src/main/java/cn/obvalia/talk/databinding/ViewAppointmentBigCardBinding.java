/*
 * Exposes sixteen views of the big appointment card layout as final fields.
 * ViewAppointmentBigCardBindingImpl fills them once through the constructor. Unlike the other
 * layouts shown, the view mapped to slot 0 is itself a field, cardBody, so code can reach it by
 * name.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of view_appointment_big_card.xml (generated form).
 */
public abstract class ViewAppointmentBigCardBinding extends ViewDataBinding {
  /**
   * cardBody comes from slot 0 of the mapped array rather than from an id lookup, so it is the one
   * field missing from the implementation's id table.
   */
  @NonNull
  public final android.widget.FrameLayout cardBody;

  @NonNull
  public final android.widget.FrameLayout courseCard;

  @NonNull
  public final android.widget.ImageView courseBorder;

  @NonNull
  public final com.obvalia.talk.baseui.widgets.CornerImageView courseImage;

  @NonNull
  public final android.widget.TextView tvUnitTitle;

  @NonNull
  public final android.widget.TextView tvCourseTitle;

  @NonNull
  public final android.widget.RelativeLayout relativeLastCourse;

  @NonNull
  public final android.widget.FrameLayout teacherAvatarContainer;

  @NonNull
  public final android.widget.ImageView teacherAvatar;

  @NonNull
  public final android.widget.TextView tvTeacherName;

  @NonNull
  public final android.widget.TextView textAppointmentTimeTitle;

  @NonNull
  public final android.widget.TextView textAppointmentTime;

  @NonNull
  public final android.widget.TextView textCancelAppointment;

  @NonNull
  public final android.widget.TextView textPreview;

  @NonNull
  public final android.widget.LinearLayout llEnter;

  @NonNull
  public final android.widget.TextView textEnter;

  /**
   * Parameter order is the order of the casts in ViewAppointmentBigCardBindingImpl, from slot 0 to
   * slot 15. Inserting a view shifts every later argument, so both lists and the id table must
   * change together.
   */
  protected ViewAppointmentBigCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.FrameLayout cardBody,
      android.widget.FrameLayout courseCard,
      android.widget.ImageView courseBorder,
      com.obvalia.talk.baseui.widgets.CornerImageView courseImage,
      android.widget.TextView tvUnitTitle,
      android.widget.TextView tvCourseTitle,
      android.widget.RelativeLayout relativeLastCourse,
      android.widget.FrameLayout teacherAvatarContainer,
      android.widget.ImageView teacherAvatar,
      android.widget.TextView tvTeacherName,
      android.widget.TextView textAppointmentTimeTitle,
      android.widget.TextView textAppointmentTime,
      android.widget.TextView textCancelAppointment,
      android.widget.TextView textPreview,
      android.widget.LinearLayout llEnter,
      android.widget.TextView textEnter) {
    // The implementation passes zero observed fields, and the base class keeps that count together
    // with the component and the root.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardBody = cardBody;
    this.courseCard = courseCard;
    this.courseBorder = courseBorder;
    this.courseImage = courseImage;
    this.tvUnitTitle = tvUnitTitle;
    this.tvCourseTitle = tvCourseTitle;
    this.relativeLastCourse = relativeLastCourse;
    this.teacherAvatarContainer = teacherAvatarContainer;
    this.teacherAvatar = teacherAvatar;
    this.tvTeacherName = tvTeacherName;
    this.textAppointmentTimeTitle = textAppointmentTimeTitle;
    this.textAppointmentTime = textAppointmentTime;
    this.textCancelAppointment = textCancelAppointment;
    this.textPreview = textPreview;
    this.llEnter = llEnter;
    this.textEnter = textEnter;
  }
}
