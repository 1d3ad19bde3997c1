package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.obvalia.talk.baseui.R;

/**
 * A navigation bar whose title is a search field: the back view, the field, the right text.
 */
public class SearchBar extends NavigationBar {
    private final EditText input;

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setId(R.id.etSearch);
        input.setSingleLine();
        // The field takes the title's place (the title stays, empty and narrow).
        addView(input, 1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setHint(String hint) {
        input.setHint(hint);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        input.addTextChangedListener(watcher);
    }

    public void setRightTextVisible(boolean visible) {
        findViewById(R.id.tvNavBarRight).setVisibility(visible ? VISIBLE : GONE);
    }
}
