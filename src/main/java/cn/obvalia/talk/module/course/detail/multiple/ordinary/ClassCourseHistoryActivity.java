/*
 * Shows the class-course history of one course as a query-backed list. initData builds a
 * CourseListQuery for the course id passed by start(). initViews binds that same query to the
 * QueryListView through a ClassCourseHistoryAdapter and then refreshes it, so the query must exist
 * before the views are set up.
 */
package cn.obvalia.talk.module.course.detail.multiple.ordinary;

import android.content.Context;
import android.content.Intent;

import cn.htjyb.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.query.CourseListQuery;

public class ClassCourseHistoryActivity extends BaseActivity {

    private QueryListView historyList;
    private ClassCourseHistoryAdapter adapter;
    private CourseListQuery courseQuery;

    public static void start(Context context, long courseId) {
        Intent intent = new Intent(context, ClassCourseHistoryActivity.class);
        intent.putExtra("course_id", courseId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_class_course_history;
    }

    @Override
    protected boolean initData() {
        // A missing "course_id" extra falls back to 0. The two trailing longs are passed as 0.
        courseQuery =
                new CourseListQuery("/ugc/curriculum/class/list", getIntent().getLongExtra("course_id", 0L), 0L, 0L);
        courseQuery.setQueryType(2);
        return true;
    }

    @Override
    protected void getViews() {
        historyList = (QueryListView) findViewById(R.id.qvClassHistory);
    }

    @Override
    protected void initViews() {
        adapter = new ClassCourseHistoryAdapter(this, courseQuery);
        historyList.bindData(courseQuery, adapter);
        historyList.refresh();
    }

    @Override
    protected void registerListeners() {

    }
}
