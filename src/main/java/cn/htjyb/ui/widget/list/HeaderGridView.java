package cn.htjyb.ui.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A grid with header views above its cells: the headers (in the order added) and then the grid,
 * one column set, spaced as told.
 */
public class HeaderGridView extends LinearLayout {
    private final GridView grid;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        grid = new GridView(context);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** Adds a header above the cells, after the headers added before it. */
    public void addHeaderView(View header) {
        addView(header, getChildCount() - 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(ListAdapter adapter) {
        grid.setAdapter(adapter);
    }

    public void setNumColumns(int columns) {
        grid.setNumColumns(columns);
    }

    public void setHorizontalSpacing(int spacing) {
        grid.setHorizontalSpacing(spacing);
    }

    public void setVerticalSpacing(int spacing) {
        grid.setVerticalSpacing(spacing);
    }
}
