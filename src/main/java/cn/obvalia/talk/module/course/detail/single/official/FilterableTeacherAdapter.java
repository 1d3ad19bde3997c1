/*
 * Adapts a QueryList of ServicerProfile items to rows. Each row view keeps its
 * FilterableTeacherItem in its tag, so a recycled row is rebound without looking up its views
 * again. The current teacher, listener and list are fixed at construction. Only the request mode
 * can change, and the change shows as rows are next drawn.
 */
package cn.obvalia.talk.module.course.detail.single.official;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.obvalia.talk.R;

import com.obvalia.talk.baseui.utils.list.QueryList;
import com.obvalia.talk.profile.profile.ServicerProfile;

/**
 * The rows of a list of teachers ({@link FilterableTeacherItem}); in request mode (a booking of
 * several lessons) the button picks the teacher, else it books with the teacher.
 */
public class FilterableTeacherAdapter extends BaseAdapter {
    private final Context context;
    private final ServicerProfile currentTeacher;
    private final FilterableTeacherItem.TeacherSelectListener listener;
    private final QueryList list;
    /**
     * False until setRequestMode is called, and read at each getView.
     */
    private boolean requestMode;

    public FilterableTeacherAdapter(Context context, ServicerProfile currentTeacher,
                                    FilterableTeacherItem.TeacherSelectListener listener, QueryList list) {
        this.context = context;
        this.currentTeacher = currentTeacher;
        this.listener = listener;
        this.list = list;
    }

    public void setRequestMode(boolean requestMode) {
        this.requestMode = requestMode;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_filterable_teacher, parent, false);
            // The tag is set only when a row is inflated here, so getView relies on each recycled
            // row having come from this adapter.
            convertView.setTag(new FilterableTeacherItem(convertView));
        }
        ServicerProfile teacher = (ServicerProfile) getItem(position);
        // Teachers are matched by id rather than by object, so a different profile instance with
        // the same id still shows as current. A null current teacher marks no row.
        boolean current = currentTeacher != null && currentTeacher.getId() == teacher.getId();
        ((FilterableTeacherItem) convertView.getTag()).bind(teacher, current, requestMode, listener);
        return convertView;
    }
}
