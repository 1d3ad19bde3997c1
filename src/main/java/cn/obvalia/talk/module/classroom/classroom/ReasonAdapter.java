/*
 * Shows each reason's text as one line of a list. It reads the list it is given and does not copy
 * it, so the list stays owned by the caller. Rows are built from the platform's single-line layout
 * and reused when the list scrolls.
 */
package cn.obvalia.talk.module.classroom.classroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.obvalia.talk.module.classroom.classroom.model.ReasonItem;

import java.util.List;

/**
 * The help dialog's list of reasons: one line of text each.
 */
public class ReasonAdapter extends BaseAdapter {
    private final Context context;
    private final List<ReasonItem> reasons;

    public ReasonAdapter(Context context, List<ReasonItem> reasons) {
        this.context = context;
        this.reasons = reasons;
    }

    @Override
    public int getCount() {
        return reasons.size();
    }

    @Override
    public ReasonItem getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay fixed when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused convertView can be cast to TextView because every row comes from
        // simple_list_item_1, whose root is a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(getItem(position).getText());
        return view;
    }
}
