/*
 * Turns each JSON lesson of a QueryList into a row of view_item_class_lesson. The adapter keeps no
 * copy of the data: getCount and getView read the list's current items, and the list's update
 * listener makes them run again.
 */
package cn.obvalia.talk.module.course.detail.multiple.ordinary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.obvalia.talk.R;

import com.obvalia.talk.baseui.utils.list.QueryList;
import com.obvalia.utils.TimeFormatter;

import org.json.JSONObject;

/** The rows of a class course's lessons: each lesson's title and start time. */
public class LessonListAdapter extends BaseAdapter {
    private final Context context;
    private final QueryList lessons;

    public LessonListAdapter(Context context, QueryList lessons) {
        this.context = context;
        this.lessons = lessons;
        // Each update the list reports calls notifyDataSetChanged, so the rows are redrawn from
        // the list as it then stands.
        lessons.registerOnListUpdateListener(this::notifyDataSetChanged);
    }

    @Override
    public int getCount() {
        return lessons.itemCount();
    }

    @Override
    public Object getItem(int position) {
        return lessons.itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows are identified by their position, so an item's id changes when the items before it
        // shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_class_lesson, parent, false);
        }
        // Items are cast to JSONObject. "stime" is read as seconds and multiplied by 1000 into
        // milliseconds before formatting, so 1600000000 becomes 1600000000000. A missing key gives
        // 0 for the time and an empty title.
        JSONObject lesson = (JSONObject) getItem(position);
        ((TextView) convertView.findViewById(R.id.tvLessonTitle)).setText(lesson.optString("title"));
        ((TextView) convertView.findViewById(R.id.tvLessonTime)).setText(
                TimeFormatter.formatTime(lesson.optLong("stime") * 1000, "yyyy-MM-dd HH:mm"));
        return convertView;
    }
}
