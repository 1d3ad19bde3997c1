/*
 * Adapts a paged QueryList to an AdapterView. Count and items come straight from the list, so the
 * adapter shows whatever pages the list has loaded so far. Every row, whether new or recycled,
 * gets its title, its lesson count and a fresh click listener bound to that row's course. A reused
 * view therefore never keeps an earlier course's target.
 */
package cn.obvalia.talk.module.course.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.model.CourseDetail;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.utils.list.QueryList;

/**
 * The rows of a list of courses: title and lessons; a tap opens the course's page
 * ("/course/activity/detail", as the course links do) with the list's category as its channel.
 */
public class CourseListAdapter extends BaseAdapter {
    private final Context context;
    private final QueryList list;
    private final CourseCategory category;

    public CourseListAdapter(Context context, QueryList list, CourseCategory category) {
        this.context = context;
        this.list = list;
        this.category = category;
    }

    @Override
    public int getCount() {
        return list.itemCount();
    }

    @Override
    public Object getItem(int position) {
        return list.itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable once the list reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_course, parent, false);
        }
        // The list must hold only CourseDetail items. A list of another type, such as Course,
        // makes this cast throw ClassCastException.
        final CourseDetail course = (CourseDetail) getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_course_title)).setText(course.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_course_info)).setText(
                context.getString(R.string.course_lesson_count, course.getLessonCount()));
        convertView.setOnClickListener(v -> ARouter.getInstance().build("/course/activity/detail")
                .withLong("course_id", course.getCourseId()).withInt("course_type", course.getType().value())
                .withInt("channel", category.value()).navigation(context));
        return convertView;
    }
}
