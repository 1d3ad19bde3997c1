package cn.htjyb.ui.widget.queryview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid form of {@link QueryListView}; no file of the build shows one yet (the live cast grid
 * takes it).
 */
public class QueryGridView extends GridView {
    public QueryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
