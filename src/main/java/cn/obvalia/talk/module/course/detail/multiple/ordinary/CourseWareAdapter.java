/*
 * Shows each CourseWare as a padded TextView with its name and reports a tapped one to the select
 * listener. Views are reused when they are TextViews. Each row's id is the courseware's own id.
 * The listener may be set or replaced at any time, because a tap reads it only when it happens.
 */
package cn.obvalia.talk.module.course.detail.multiple.ordinary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalia.utils.DisplayUtils;

import java.util.ArrayList;

import cn.obvalia.talk.module.course.courseware.CourseWare;

/**
 * The coursewares by name; a tap selects one.
 */
public class CourseWareAdapter extends BaseAdapter {
    public interface CourseWareSelectListener {
        void onSelected(CourseWare courseWare);
    }

    private final Context context;
    private final ArrayList<CourseWare> courseWares;
    /**
     * May be null; a tap with no listener set does nothing.
     */
    private CourseWareSelectListener selectListener;

    public CourseWareAdapter(Context context, ArrayList<CourseWare> courseWares) {
        this.context = context;
        this.courseWares = courseWares;
    }

    public void setSelectListener(CourseWareSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getCount() {
        return courseWares.size();
    }

    @Override
    public Object getItem(int position) {
        return courseWares.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The courseware's own id, not the position, so two rows share an id only if their
        // coursewares do.
        return courseWares.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView that is not a TextView is ignored and a new TextView is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 12 dp converted to pixels for this screen, applied on every bind so new and reused views
        // look the same.
        int padding = DisplayUtils.dpToPx(12, context);
        view.setPadding(padding, padding, padding, padding);
        CourseWare courseWare = courseWares.get(position);
        view.setText(courseWare.getName());
        // The lambda captures this position's courseware and is replaced on each bind, so a reused
        // view reports the item it now shows.
        view.setOnClickListener(v -> {
            if (selectListener != null) {
                selectListener.onSelected(courseWare);
            }
        });
        return view;
    }
}
