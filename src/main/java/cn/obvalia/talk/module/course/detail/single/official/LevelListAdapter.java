/*
 * Lists a fixed List of CourseLevel as CheckedTextView rows. The checked row is the one whose id
 * equals that of the level passed in at construction. That level is final, so a tap only reports
 * the level to the listener and does not move the check itself.
 */
package cn.obvalia.talk.module.course.detail.single.official;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.course.model.CourseLevel;

import java.util.List;

/**
 * The course's levels, the selected one checked; a tap reports the level.
 */
public class LevelListAdapter extends BaseAdapter {

    public interface LevelSelectListener {
        void onSelected(CourseLevel level);
    }

    private final Context context;
    private final CourseLevel selected;
    private final List<CourseLevel> levels;
    private final LevelSelectListener listener;

    public LevelListAdapter(Context context, CourseLevel selected, List<CourseLevel> levels, LevelSelectListener listener) {
        this.context = context;
        this.selected = selected;
        this.levels = levels;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return levels.size();
    }

    @Override
    public Object getItem(int position) {
        return levels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the levels themselves, not from their positions.
        return levels.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given, else inflates item_course_level, whose root
        // has to be a CheckedTextView for the cast.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_course_level, parent, false));
        CourseLevel level = levels.get(position);
        row.setText(level.getName());
        // Rows are matched by id, and a null selection leaves every row unchecked.
        row.setChecked(selected != null && selected.getId() == level.getId());
        // The click listener is set again on each bind, so a recycled row reports the level it now
        // shows.
        row.setOnClickListener(v -> listener.onSelected(level));
        return row;
    }
}
