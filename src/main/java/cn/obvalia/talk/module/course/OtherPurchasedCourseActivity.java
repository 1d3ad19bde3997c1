/*
 * Shows the courses another member has purchased, for the Teacher passed in the start intent, in a
 * QueryListView bound to a CourseList built from that member's id; the title carries a count
 * passed by the caller.
 */
package cn.obvalia.talk.module.course;

import android.content.Context;
import android.content.Intent;

import cn.htjyb.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.model.list.CourseList;
import cn.obvalia.talk.module.course.ui.adapter.PurchasedCourseAdapter;

import com.obvalia.callback.Teacher;

public class OtherPurchasedCourseActivity extends BaseActivity  {

    private PurchasedCourseAdapter adapter;
    private CourseList memberCourses;
    private Teacher memberInfo;
    private QueryListView listView;

    /**
     * count is only shown in the title; nothing checks it against the number of loaded courses.
     */
    public static void start(Context context, Teacher teacher, int count) {
        Intent intent = new Intent(context, OtherPurchasedCourseActivity.class);
        intent.putExtra("member_info", teacher);
        intent.putExtra("count", count);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_course_purchased;
    }

    @Override
    protected boolean initData() {
        memberInfo = (Teacher) getIntent().getSerializableExtra("member_info");
        // Without the serialized member there is no id to build the list from, so initData returns
        // false.
        if (memberInfo == null) {
            return false;
        } else {
            memberCourses = new CourseList(memberInfo.id());
        }
        return true;
    }

    @Override
    protected void getViews() {
        listView = (QueryListView) findViewById(R.id.qvReserve);
    }

    @Override
    protected void initViews() {
        // Appends the passed count in parentheses, e.g. 3 gives the title followed by "(3)"; a
        // missing extra shows "(0)".
        getMNavBar().setLeftText(getString(R.string.buy_course_title) +
                "(" + getIntent().getIntExtra("count", 0) + ")");

        adapter = new PurchasedCourseAdapter(this, memberCourses,
                CourseCategory.kCourseList);
        adapter.setAnalyticsEvent("my_course_buy", "点击课程");
        listView.bindData(memberCourses, adapter);
        listView.refresh();
    }

    /**
     * Left empty because this screen only displays the list and handles no user actions of its
     * own.
     */
    @Override
    protected void registerListeners() {

    }

}
