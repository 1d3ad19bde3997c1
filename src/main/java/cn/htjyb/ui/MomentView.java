/*
 * A LinearLayout that builds a list adapter over a QueryList: each row is one padded TextView
 * showing the item's String.valueOf text, read from the list on every call.
 */
package cn.htjyb.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalia.talk.baseui.utils.list.QueryList;
import com.obvalia.utils.DisplayUtils;

/**
 * The page of a plain list (its layout's root): makes the rows of the list's items, one line of
 * each item's text.
 */
public class MomentView extends LinearLayout {

    public MomentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAdapter adapterFor(QueryList list) {
        return new BaseAdapter() {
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
                // The position doubles as the id, so ids shift when items are inserted or removed.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused only if it is a TextView, else a new one is made.
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                // Sixteen dp of padding on each side of the row.
                int padding = DisplayUtils.dpToPx(getContext(), 16.0f);
                row.setPadding(padding, padding, padding, padding);
                row.setText(String.valueOf(list.itemAt(position)));
                return row;
            }
        };
    }
}
