/*
 * Lists the signed-in user's bought courses in the shared course-list layout. A CourseList for the
 * session's user id is both the bound data and the adapter's source. The adapter gets its
 * analytics event before binding, and refresh runs last, once list and adapter are in place.
 */
package cn.obvalia.talk.module.course;

import cn.htjyb.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.model.list.CourseList;
import cn.obvalia.talk.module.course.ui.adapter.PurchasedCourseAdapter;

import com.obvalia.account.AccountSession;
import com.obvalia.talk.baseui.fragment.BaseFragment;

/**
 * The "bought" tab of my courses: the signed-in user's bought courses ({@link CourseList}).
 */
public class PurchasedCourseFragment extends BaseFragment {

    public static PurchasedCourseFragment newInstance() {
        return new PurchasedCourseFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_course_list;
    }

    @Override
    protected void initViews() {
        // The user id is read from the session at the moment the views are built.
        CourseList courses = new CourseList(AccountSession.instance().getUserId());
        QueryListView listView = rootView.findViewById(R.id.qvCourses);
        listView.setEmptyText(getString(R.string.course_list_empty), 0xff999999);
        PurchasedCourseAdapter adapter = new PurchasedCourseAdapter(getActivity(), courses, CourseCategory.kCourseList);
        // Set before bindData, so the event is in place before any row can be tapped.
        adapter.setAnalyticsEvent("my_course_buy", "点击课程");
        listView.bindData(courses, adapter);
        listView.refresh();
    }
}
