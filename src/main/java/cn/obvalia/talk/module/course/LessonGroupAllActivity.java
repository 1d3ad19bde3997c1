/*
 * Shows every lesson group in a paged list. A LessonGroupSource, created in initData, is bound to
 * a LessonGroupAdapter, and the next page loads when the last row becomes visible. launch logs the
 * page-entry analytics event before starting the screen.
 */
package cn.obvalia.talk.module.course;

import android.content.Context;
import android.content.Intent;

import cn.htjyb.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.query.LessonGroupSource;
import cn.obvalia.talk.utils.analytics.Analytics;

/**
 * 全部课程分组
 */
public class LessonGroupAllActivity extends BaseActivity {

  private QueryListView listView;
  private LessonGroupSource groups;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_lesson_group_all;
  }

  @Override
  protected boolean initData() {
    groups = new LessonGroupSource();
    return true;
  }

  @Override
  protected void getViews() {
    listView = (QueryListView) findViewById(R.id.qvDirectBroadcasting);
  }

  @Override
  protected void initViews() {
    getMNavBar().setRightTextColor(getResources().getColor(R.color.text_color_clickable));
    // With this set, scrolling to the last row asks the source for the next page.
    listView.setLoadMoreOnLastItemVisible(true);
    LessonGroupAdapter adapter = new LessonGroupAdapter(this, groups);
    listView.bindData(groups, adapter);
    // The first load starts through the list view itself rather than through the source.
    listView.refresh();
  }

  @Override
  protected void registerListeners() {

  }

  public static void launch(Context context) {
    Analytics.event(context, "More_Subject_List", "页面进入");
    Intent intent = new Intent(context, LessonGroupAllActivity.class);
    context.startActivity(intent);
  }
}
