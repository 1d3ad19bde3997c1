package cn.obvalia.talk.module.course.adapter.list;

import android.content.Context;

import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.module.course.ui.adapter.CourseListAdapter;

import com.obvalia.talk.baseui.utils.list.QueryList;

/**
 * The rows of a list of small-class courses: the rows of {@link CourseListAdapter} (title and
 * lessons; a tap opens the course's page with the list's category as its channel).
 */
public class ClassListAdapter extends CourseListAdapter {

    public ClassListAdapter(Context context, QueryList list, CourseCategory category) {
        super(context, list, category);
    }
}
