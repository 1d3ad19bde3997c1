/*
 * Shows a paged list of collected courses in the shared course-list layout. An anonymous QueryList
 * names the request path and turns each JSON item into a CourseDetail. The same list object feeds
 * both the QueryListView and the CourseListAdapter, and refresh is called only after bindData, so
 * the view already has its data and adapter when loading starts.
 */
package cn.obvalia.talk.module.course;

import cn.htjyb.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.model.CourseDetail;
import cn.obvalia.talk.module.course.ui.adapter.CourseListAdapter;

import com.obvalia.talk.baseui.fragment.BaseFragment;
import com.obvalia.talk.baseui.utils.list.QueryList;

import org.json.JSONObject;

/**
 * The "collected" tab of my courses: the courses that the signed-in user collected, page by page.
 * No file names the path: the server stand-in answers "/ugc/curriculum/favorite/list".
 */
public class CollectedCourseFragment extends BaseFragment {

    public static CollectedCourseFragment newInstance() {
        return new CollectedCourseFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_course_list;
    }

    @Override
    protected void initViews() {
        QueryList courses = new QueryList() {
            @Override
            protected String getQueryUrlSuffix() {
                return "/ugc/curriculum/favorite/list";
            }

            @Override
            protected Object parseItem(JSONObject jsonObject) {
                // Each JSON item of the answer becomes its own new CourseDetail.
                return new CourseDetail().parse(jsonObject);
            }
        };
        QueryListView listView = rootView.findViewById(R.id.qvCourses);
        listView.setEmptyText(getString(R.string.course_list_empty), 0xff999999);
        // The adapter gets the same courses object that is bound, so the rows it draws are the
        // items this list holds.
        listView.bindData(courses, new CourseListAdapter(getActivity(), courses, CourseCategory.kCourseList));
        // Called last: before bindData the view would have no list or adapter to refresh.
        listView.refresh();
    }
}
