/*
 * Feeds a PodcastLikerList to a list view as plain text rows, one per liking user, reusing
 * recycled TextViews.
 */
package cn.obvalia.moments.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.obvalia.moments.model.PodcastLikerList;

import com.obvalia.callback.Teacher;
import com.obvalia.utils.DisplayUtils;

/**
 * The rows of a moment's likers: each user's name.
 */
public class LikerListAdapter extends BaseAdapter {
    private final Context context;
    private final PodcastLikerList likers;

    public LikerListAdapter(Context context, PodcastLikerList likers) {
        this.context = context;
        this.likers = likers;
    }

    @Override
    public int getCount() {
        return likers.itemCount();
    }

    @Override
    public Object getItem(int position) {
        return likers.itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = DisplayUtils.dpToPx(context, 16.0f);
        row.setPadding(padding, padding, padding, padding);
        // The cast holds because PodcastLikerList.parseItem makes every item a Teacher.
        row.setText(((Teacher) likers.itemAt(position)).getName());
        return row;
    }
}
