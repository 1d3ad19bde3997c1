/*
 * A pull-to-refresh header for SmartRefreshLayout: one centred text line whose symbol is swapped
 * on each refresh-state change the layout reports.
 */
package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The app's pull-to-refresh header: one line of text that follows the refresh state.
 */
public class RefreshHeaderView extends SimpleComponent implements RefreshHeader {
    private final TextView textView;

    public RefreshHeaderView(Context context) {
        super(context, null, 0);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // Raw pixels, 30 above and 30 below; with wrap-content height they set the header's
        // height.
        textView.setPadding(0, 30, 0, 30);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Refreshing shows an ellipsis, ReleaseToRefresh an up arrow, and every other state a down
        // arrow.
        textView.setText(newState == RefreshState.Refreshing ? "…" : newState == RefreshState.ReleaseToRefresh ? "↑" : "↓");
    }
}
