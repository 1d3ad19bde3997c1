/*
 * Keeps final references to the ten views of the home page course section: four RelativeLayout
 * containers and six TextViews for the course, reserve list, vice course and homework rows. A
 * subclass finds the views by id and passes them to the protected constructor, which assigns each
 * one once. After that, callers read and change the views directly through these fields.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of homepage_view_course.xml (generated form).
 */
public abstract class HomepageViewCourseBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.RelativeLayout rlCourseContainer;

  @NonNull
  public final android.widget.TextView textCourseRemaining;

  @NonNull
  public final android.widget.TextView textAppointmentClass;

  @NonNull
  public final android.widget.RelativeLayout rlReserveList;

  @NonNull
  public final android.widget.TextView tvReserveList;

  @NonNull
  public final android.widget.RelativeLayout rlViceCourse;

  /**
   * The field name is spelled exactly like its view id, R.id.tvReamainingViceCourse, and the
   * subclass maps it under that id.
   */
  @NonNull
  public final android.widget.TextView tvReamainingViceCourse;

  @NonNull
  public final android.widget.RelativeLayout rlHomeworkContainer;

  @NonNull
  public final android.widget.TextView textMyHomework;

  @NonNull
  public final android.widget.TextView tvHomeworkAction;

  /**
   * The ten view parameters match bindings[] slots 1 to 10 in order, so adding or moving a view
   * means changing the subclass's id table, casts and this signature together.
   */
  protected HomepageViewCourseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.RelativeLayout rlCourseContainer,
      android.widget.TextView textCourseRemaining,
      android.widget.TextView textAppointmentClass,
      android.widget.RelativeLayout rlReserveList,
      android.widget.TextView tvReserveList,
      android.widget.RelativeLayout rlViceCourse,
      android.widget.TextView tvReamainingViceCourse,
      android.widget.RelativeLayout rlHomeworkContainer,
      android.widget.TextView textMyHomework,
      android.widget.TextView tvHomeworkAction) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rlCourseContainer = rlCourseContainer;
    this.textCourseRemaining = textCourseRemaining;
    this.textAppointmentClass = textAppointmentClass;
    this.rlReserveList = rlReserveList;
    this.tvReserveList = tvReserveList;
    this.rlViceCourse = rlViceCourse;
    this.tvReamainingViceCourse = tvReamainingViceCourse;
    this.rlHomeworkContainer = rlHomeworkContainer;
    this.textMyHomework = textMyHomework;
    this.tvHomeworkAction = tvHomeworkAction;
  }
}
