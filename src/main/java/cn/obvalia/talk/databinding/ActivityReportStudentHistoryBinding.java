/*
 * Holds final, non-null references to the three id-bearing views of the report history layout: a
 * filter button label, a QueryListView of past reports and a PopUpActionSheet of filters. The
 * protected constructor receives them in that order, after the arguments it forwards to
 * ViewDataBinding.
 */
package cn.obvalia.talk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View references of activity_report_student_history.xml (generated form).
 */
public abstract class ActivityReportStudentHistoryBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView buttonFilter;

  @NonNull
  public final cn.htjyb.ui.widget.queryview.QueryListView listReportHistory;

  @NonNull
  public final cn.obvalia.talk.utils.widgets.PopUpActionSheet popFilters;

  protected ActivityReportStudentHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView buttonFilter,
      cn.htjyb.ui.widget.queryview.QueryListView listReportHistory,
      cn.obvalia.talk.utils.widgets.PopUpActionSheet popFilters) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonFilter = buttonFilter;
    this.listReportHistory = listReportHistory;
    this.popFilters = popFilters;
  }
}
