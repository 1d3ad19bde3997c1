/*
 * Shows one server feed as a list of plain text rows, with the subclass naming the feed through
 * kind. The PodcastList is made anew with each view and bound to the list view through an inline
 * adapter that reads it. It is asked to load at once, and refresh reloads the same list while a
 * view exists.
 */
package cn.obvalia.moments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.htjyb.ui.widget.queryview.QueryListView;
import cn.obvalia.moments.model.Podcast;
import cn.obvalia.moments.model.PodcastList;

import com.obvalia.utils.DisplayUtils;

/**
 * A tab of the moments home: one feed of the server, each moment's author and text, loaded when
 * the tab is made and again on refresh.
 */
public abstract class PodcastFeedFragment extends Fragment {
    private PodcastList list;
    private QueryListView listView;

    /** The feed's kind, as the server names it. */
    protected abstract String kind();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new list on each view, so a recreated view loads the feed from scratch.
        list = new PodcastList(kind());
        listView = new QueryListView(getContext(), null);
        listView.setEmptyText(getString(R.string.moments_feed_empty), 0xff999999);
        listView.bindData(list, new BaseAdapter() {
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
                // Ids are positions, not moment ids.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled TextView when the list view passes one.
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                int padding = DisplayUtils.dpToPx(getContext(), 16.0f);
                row.setPadding(padding, padding, padding, padding);
                Podcast podcast = (Podcast) list.itemAt(position);
                // A moment with no author gets no name prefix, and an empty title is left out: no
                // author, title "Day 1" and content "Park" read "Day 1 Park".
                String author = podcast.getAuthor() == null ? "" : podcast.getAuthor().getName() + ": ";
                row.setText(author + (podcast.getTitle().isEmpty() ? "" : podcast.getTitle() + " ") + podcast.getContent());
                return row;
            }
        });
        list.refresh();
        return listView;
    }

    /** Loads the feed again (the followed tab's red point). */
    public void refresh() {
        // The list is only made in onCreateView, so a call before the view exists does nothing.
        if (list != null) {
            list.refresh();
        }
    }
}
