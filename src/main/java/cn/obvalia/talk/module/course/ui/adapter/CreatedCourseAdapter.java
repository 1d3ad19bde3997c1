/*
 * Adapts a paged QueryList of CourseDetail items to rows, as CourseListAdapter does. It has two
 * optional hooks that are set after construction: an analytics event logged on each row tap, and a
 * listener for the edit button. Both hooks are read when a tap happens, not when the row is built,
 * so setting them later still takes effect for rows already shown. The channel sent to the detail
 * page is always kAppLogic rather than being passed in.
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
import cn.obvalia.talk.module.course.model.CourseType;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.utils.list.QueryList;

/**
 * The rows of the teacher's own courses: title and lessons; a tap logs the screen's event and
 * opens the course's page (as {@link CourseListAdapter} does); a small-class course's row also
 * offers "edit".
 */
public class CreatedCourseAdapter extends BaseAdapter {

    /** Hears a tap on a small-class course's "edit". */
    public interface OnEditClassCourseListener {
        void onEditClassCourse(CourseDetail course);
    }

    private final Context context;
    private final QueryList list;
    /**
     * Stays null until setAnalyticsEvent is called. While it is null, taps log nothing.
     */
    private String eventId;
    private String eventLabel;
    private OnEditClassCourseListener editListener;

    public CreatedCourseAdapter(Context context, QueryList list) {
        this.context = context;
        this.list = list;
    }

    /** The analytics event that a tap on a row logs. */
    public void setAnalyticsEvent(String eventId, String eventLabel) {
        this.eventId = eventId;
        this.eventLabel = eventLabel;
    }

    public void setOnEditClassCourseListener(OnEditClassCourseListener listener) {
        editListener = listener;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_created_course, parent, false);
        }
        // The cast needs the list to hold CourseDetail items, as CreatedCourseList gives.
        final CourseDetail course = (CourseDetail) getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_course_title)).setText(course.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_course_info)).setText(
                context.getString(R.string.course_lesson_count, course.getLessonCount()));
        View edit = convertView.findViewById(R.id.tv_course_edit);
        // Only kOrdinaryClass and kOfficialClass show edit, and every other type hides it. The
        // visibility is set each time because the view may be recycled from a small-class row.
        boolean classCourse = course.getType() == CourseType.kOrdinaryClass || course.getType() == CourseType.kOfficialClass;
        edit.setVisibility(classCourse ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(v -> {
            if (editListener != null) {
                editListener.onEditClassCourse(course);
            }
        });
        convertView.setOnClickListener(v -> {
            if (eventId != null) {
                Analytics.event(context, eventId, eventLabel);
            }
            // Opens the same detail route with the course's id and the number of its type, for
            // example 4 for kOfficialClass.
            ARouter.getInstance().build("/course/activity/detail")
                    .withLong("course_id", course.getCourseId()).withInt("course_type", course.getType().value())
                    .withInt("channel", CourseCategory.kAppLogic.value()).navigation(context);
        });
        return convertView;
    }
}
