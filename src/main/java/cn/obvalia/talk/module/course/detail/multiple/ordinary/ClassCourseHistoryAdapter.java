/*
 * Shows a small-class course's past classes in the shared course item layout. Each row takes its
 * title and student count from a CourseDetail read from the QueryList at its position. Count and
 * items come from the list on every call, and positions serve as ids.
 */
package cn.obvalia.talk.module.course.detail.multiple.ordinary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.course.model.CourseDetail;

import com.obvalia.talk.baseui.utils.list.QueryList;

/**
 * The rows of a small-class course's past classes: each class's title and its students.
 */
public class ClassCourseHistoryAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Not copied: the adapter reads this list directly, so its count and rows follow whatever the
     * list holds when they are asked for.
     */
    private final QueryList classes;

    public ClassCourseHistoryAdapter(Context context, QueryList classes) {
        this.context = context;
        this.classes = classes;
    }

    @Override
    public int getCount() {
        return classes.itemCount();
    }

    @Override
    public Object getItem(int position) {
        return classes.itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when there is none to reuse; a reused row gets both texts
            // replaced below.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_course, parent, false);
        }
        // The list must hold CourseDetail items, or this cast fails. The student count is
        // formatted into the course_class_students string for the info line.
        CourseDetail detail = (CourseDetail) getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_course_title)).setText(detail.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_course_info)).setText(
                context.getString(R.string.course_class_students, detail.getStudentCount()));
        return convertView;
    }
}
