/*
 * Builds a new TextView per call with 12 dp padding on every side around the hint, for a list to
 * add as its header.
 */
package com.obvalia.talk.baseui.utils.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obvalia.utils.DisplayUtils;

/**
 * A list's header: a line of hint text.
 */
public class HeaderViewFactory {

    public static View create(Context context, CharSequence hint) {
        TextView view = new TextView(context);
        int padding = DisplayUtils.dpToPx(context, 12);
        view.setPadding(padding, padding, padding, padding);
        view.setText(hint);
        return view;
    }
}
