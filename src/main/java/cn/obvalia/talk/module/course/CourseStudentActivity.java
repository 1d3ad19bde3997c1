/*
 * Lists the members of a course, with the student count in the title, and opens a chat with the
 * teacher of a tapped row. The course comes in the "Course" extra. Its id keys a
 * CourseMemberSource, which the QueryListView binds to a StudentAdapter and which refresh starts
 * loading.
 */
package cn.obvalia.talk.module.course;

import android.content.Context;
import android.content.Intent;

import cn.htjyb.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.Course;
import cn.obvalia.talk.module.course.model.CourseDetail;
import cn.obvalia.talk.module.course.model.query.CourseMemberSource;
import cn.obvalia.talk.utils.analytics.Analytics;
import cn.obvalia.talk.utils.launcher.TeacherChatLauncher;

import com.obvalia.callback.Teacher;

public class CourseStudentActivity extends BaseActivity {

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_student_list;
  }

  private CourseDetail course;
  private CourseMemberSource memberSource;
  private QueryListView listView;
  private StudentAdapter adapter;

  @Override
  protected boolean initData() {
    // The extra key is "Course" with a capital C, matching start.
    course = (CourseDetail)getIntent().getSerializableExtra("Course");
    if (null == course) {
      return false;
    }
    memberSource = new CourseMemberSource(course.getCourseId());
    return true;
  }

  @Override
  protected void getViews() {
    listView = findViewById(R.id.qvMemberInfo);
  }

  @Override
  protected void initViews() {
    if (getMNavBar() != null) {
      getMNavBar().setLeftText(getString(R.string.my_course_in_studying)
          + "(" + course.getStudentCount() + ")");
    }
    adapter = new StudentAdapter(CourseStudentActivity.this, memberSource);
    listView.bindData(memberSource, adapter);
    memberSource.refresh();

    // Item clicks are set on the inner refreshable view, not on the QueryListView itself.
    listView.getRefreshableView().setOnItemClickListener((parent, view, position, id) -> {
      // position - 1 treats the list's first row as a non-data row, so a tap at position 1 reads
      // item 0. Items are cast to Course, and rows with no teacher do nothing.
      Course course = (Course) memberSource.itemAt(position - 1);
      Teacher teacher = course.getTeacher();
      if (null != teacher) {
        Analytics.event(CourseStudentActivity.this, "lesson_detail", "点击学过的人整条");
        TeacherChatLauncher.launch(CourseStudentActivity.this, teacher);
      }
    });
  }

  @Override
  protected void registerListeners() {

  }

  public static void start(Context context, CourseDetail course) {
    Intent intent = new Intent(context, CourseStudentActivity.class);
    intent.putExtra("Course", course);
    context.startActivity(intent);
  }
}
