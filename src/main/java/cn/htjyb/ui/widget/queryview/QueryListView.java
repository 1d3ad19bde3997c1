package cn.htjyb.ui.widget.queryview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.htjyb.ui.MomentView;

import com.obvalia.talk.baseui.utils.list.QueryList;

/**
 * A server list on screen: a list view whose first row is the refresh header (so the items start
 * at position 1 after the headers that the screen adds); it follows the list's updates and asks
 * for the next page at its end.
 */
public class QueryListView extends FrameLayout {
    private final ListView listView;
    private QueryList list;
    private boolean prepared;

    public QueryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getRefreshableView() {
        return listView;
    }

    /** Adds the refresh header, before any header of the screen. */
    public void prepare() {
        if (!prepared) {
            prepared = true;
            listView.addHeaderView(new View(getContext()), null, false);
        }
    }

    public void bindData(QueryList queryList, BaseAdapter adapter) {
        prepare();
        list = queryList;
        listView.setAdapter(adapter);
        queryList.registerOnListUpdateListener(adapter::notifyDataSetChanged);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (loadMoreOnLastItemVisible && total > 0 && first + visible >= total && list.itemCount() > 0 && list.hasMore()) {
                    list.queryMore();
                }
            }
        });
    }

    /** Shows the list with the rows that its page makes. */
    public void setup(QueryList queryList, MomentView page) {
        bindData(queryList, page.adapterFor(queryList));
    }

    /** Loads the bound list again; before a list is bound there is nothing to load. */
    public void refresh() {
        if (list != null) {
            list.refresh();
        }
    }

    /** The text shown while the list has no items. */
    public void setEmptyText(String text, int color) {
        android.widget.TextView empty = new android.widget.TextView(getContext());
        empty.setGravity(android.view.Gravity.CENTER);
        empty.setText(text);
        empty.setTextColor(color);
        addView(empty, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setEmptyView(empty);
    }

    private boolean loadMoreOnLastItemVisible = true;

    /** Whether the next page is asked for when the last row shows (so it is unless told not). */
    public void setLoadMoreOnLastItemVisible(boolean loadMore) {
        loadMoreOnLastItemVisible = loadMore;
    }
}
