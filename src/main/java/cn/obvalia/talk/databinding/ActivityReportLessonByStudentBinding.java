/*
 * Holds final, non-null references to the five id-bearing views of the lesson report layout: a
 * type label and list, a detail text field, a count label and a photo grid. The protected
 * constructor takes them in field order, after the root and field count that go on to
 * ViewDataBinding.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of activity_report_lesson_by_student.xml (generated form).
 */
public abstract class ActivityReportLessonByStudentBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView textType;

  @NonNull
  public final android.widget.ListView listTypes;

  @NonNull
  public final android.widget.EditText editDetail;

  @NonNull
  public final android.widget.TextView textCount;

  @NonNull
  public final android.widget.GridView gridPhotos;

  /**
   * textType and textCount are both TextView, so the compiler does not catch a mix-up in their
   * order here.
   */
  protected ActivityReportLessonByStudentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView textType,
      android.widget.ListView listTypes,
      android.widget.EditText editDetail,
      android.widget.TextView textCount,
      android.widget.GridView gridPhotos) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textType = textType;
    this.listTypes = listTypes;
    this.editDetail = editDetail;
    this.textCount = textCount;
    this.gridPhotos = gridPhotos;
  }
}
