/*
 * Binds a QueryList of Course items to rows of the shared course item layout. The title line shows
 * the course's teacher name, or nothing when there is no teacher, and the info line shows how many
 * lessons have been taken. Count and items are read from the list on each call, and each position
 * is its own id.
 */
package cn.obvalia.talk.module.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.course.model.Course;

import com.obvalia.talk.baseui.utils.list.QueryList;

/**
 * The rows of a course's members: the member's name and the lessons that the member has taken.
 */
public class StudentAdapter extends BaseAdapter {
    private final Context context;
    private final QueryList members;

    public StudentAdapter(Context context, QueryList members) {
        this.context = context;
        this.members = members;
    }

    @Override
    public int getCount() {
        return members.itemCount();
    }

    @Override
    public Object getItem(int position) {
        return members.itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_course, parent, false);
        }
        // Items must be Course objects. Taken lessons are total minus remaining: a course of 10
        // lessons with 3 left shows 7. A course without a teacher gets an empty name instead of
        // failing on getName.
        Course course = (Course) getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_course_title)).setText(
                course.getTeacher() == null ? "" : course.getTeacher().getName());
        ((TextView) convertView.findViewById(R.id.tv_course_info)).setText(context.getString(
                R.string.course_lessons_taken, course.getTotalCount() - course.getRemainCount()));
        return convertView;
    }
}
