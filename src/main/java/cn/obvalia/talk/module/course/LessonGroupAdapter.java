/*
 * Feeds a ListView from a LessonGroupSource. The count and items are read from the source on each
 * call, and each position is its own id. Every row shows a CourseGroup's title and, on tap, opens
 * LessonGroupDetailActivity for that group.
 */
package cn.obvalia.talk.module.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.course.model.CourseGroup;
import cn.obvalia.talk.module.course.model.query.LessonGroupSource;

/**
 * The rows of all course groups: the group's title; a tap opens the group's page.
 */
public class LessonGroupAdapter extends BaseAdapter {
    private final Context context;
    private final LessonGroupSource groups;

    public LessonGroupAdapter(Context context, LessonGroupSource groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.itemCount();
    }

    @Override
    public Object getItem(int position) {
        return groups.itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent for its layout params but not attached, because the list
            // adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_lesson_group, parent, false);
        }
        // The source must hold CourseGroup items; any other type fails this cast.
        final CourseGroup group = (CourseGroup) getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_group_title)).setText(group.getTitle());
        // The listener is set again on every bind, so a recycled row opens the group now at its
        // position, not the one it showed before.
        convertView.setOnClickListener(v -> LessonGroupDetailActivity.start(context, group));
        return convertView;
    }
}
