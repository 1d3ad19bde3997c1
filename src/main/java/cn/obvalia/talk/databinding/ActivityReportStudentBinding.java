/*
 * Holds final, non-null references to the six id-bearing views of the student report layout, from
 * the title bar and avatar to the report text field, its word-count label and the submit button. A
 * subclass locates these views and hands them, with the root and a field count, to the protected
 * constructor.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of activity_report_student.xml (generated form).
 */
public abstract class ActivityReportStudentBinding extends ViewDataBinding {
  @NonNull
  public final com.obvalia.talk.baseui.widgets.NavigationBar titleBar;

  @NonNull
  public final android.widget.ImageView avatar;

  @NonNull
  public final android.widget.TextView textUserName;

  @NonNull
  public final android.widget.EditText editReportStudent;

  @NonNull
  public final android.widget.TextView textWordsCount;

  @NonNull
  public final android.widget.Button buttonSubmit;

  /**
   * Parameter order must match the order in which the subclass passes its slot casts; among these,
   * only textUserName and textWordsCount share a type.
   */
  protected ActivityReportStudentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.obvalia.talk.baseui.widgets.NavigationBar titleBar,
      android.widget.ImageView avatar,
      android.widget.TextView textUserName,
      android.widget.EditText editReportStudent,
      android.widget.TextView textWordsCount,
      android.widget.Button buttonSubmit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleBar = titleBar;
    this.avatar = avatar;
    this.textUserName = textUserName;
    this.editReportStudent = editReportStudent;
    this.textWordsCount = textWordsCount;
    this.buttonSubmit = buttonSubmit;
  }
}
