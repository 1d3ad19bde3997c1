/*
 * Builds the whole header once, in the constructor. It inflates one TextView per level into
 * llLevels and wires each of them, plus tvSort, to the listener field. The listener is read at
 * click time, so it can be set after construction. A click made before that only changes which
 * level is selected.
 */
package cn.obvalia.talk.module.course.detail.single.official;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.course.model.CourseLevel;

import java.util.List;

/**
 * The header of the course photo screen: a button for each of the course's levels (the picked
 * one marked) and the sort button.
 */
public class LevelAdapter {
    private final View headerView;
    private LevelSelectListener listener;

    public interface LevelSelectListener {
        void onLevelSelected(CourseLevel level);

        void onSortClick();
    }

    public LevelAdapter(Context context, List<CourseLevel> levels) {
        // The header is inflated without a parent, so its root's layout params are not applied
        // until a container adds it.
        headerView = LayoutInflater.from(context).inflate(R.layout.view_course_level_header, null);
        ViewGroup levelViews = headerView.findViewById(R.id.llLevels);
        // A null or empty list gives a header with only the sort button.
        for (int i = 0; levels != null && i < levels.size(); i++) {
            CourseLevel level = levels.get(i);
            TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.view_item_course_level, levelViews, false);
            view.setText(level.getName());
            view.setOnClickListener(v -> {
                // A tap selects the tapped child and clears the others. For example, tapping the
                // second of three levels leaves only that one selected. No level is selected until
                // the first tap.
                for (int j = 0; j < levelViews.getChildCount(); j++) {
                    levelViews.getChildAt(j).setSelected(levelViews.getChildAt(j) == v);
                }
                if (listener != null) {
                    listener.onLevelSelected(level);
                }
            });
            levelViews.addView(view);
        }
        headerView.findViewById(R.id.tvSort).setOnClickListener(v -> {
            if (listener != null) {
                listener.onSortClick();
            }
        });
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setLevelSelectListener(LevelSelectListener listener) {
        this.listener = listener;
    }
}
