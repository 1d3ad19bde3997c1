package cn.obvalia.talk.module.course.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.course.model.Course;
import cn.obvalia.talk.module.course.model.CourseCategory;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.utils.list.QueryList;

/**
 * The rows of a list of bought courses ({@link Course}): name and the lessons left of those
 * bought; a tap logs the screen's event and opens the course's page ("/course/activity/detail",
 * as {@link CourseListAdapter} does) with the list's category as its channel.
 */
public class PurchasedCourseAdapter extends BaseAdapter {
    private final Context context;
    private final QueryList list;
    private final CourseCategory category;
    private String eventId;
    private String eventLabel;

    public PurchasedCourseAdapter(Context context, QueryList list, CourseCategory category) {
        this.context = context;
        this.list = list;
        this.category = category;
    }

    /** The analytics event that a tap on a row logs. */
    public void setAnalyticsEvent(String eventId, String eventLabel) {
        this.eventId = eventId;
        this.eventLabel = eventLabel;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_course, parent, false);
        }
        final Course course = (Course) getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_course_title)).setText(course.getName());
        ((TextView) convertView.findViewById(R.id.tv_course_info)).setText(context.getString(
                R.string.course_lessons_left, course.getRemainCount(), course.getTotalCount()));
        convertView.setOnClickListener(v -> {
            if (eventId != null) {
                Analytics.event(context, eventId, eventLabel);
            }
            ARouter.getInstance().build("/course/activity/detail")
                    .withLong("course_id", course.getCourseId()).withInt("course_type", course.getCourseType().value())
                    .withInt("channel", category.value()).navigation(context);
        });
        return convertView;
    }
}
