package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obvalia.talk.baseui.R;
import com.obvalia.utils.DisplayUtils;

/**
 * The navigation bar of the search screens: a text field where the title would be. The screen
 * hears the text through its watchers; in edit mode the field has the focus and the keyboard.
 */
public class SearchBar extends NavigationBar {
    private final EditText input;

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setId(R.id.etSearch);
        input.setSingleLine(true);
        addView(input, 2, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        getChildAt(1).setVisibility(View.GONE);
    }

    public CharSequence getHint() {
        return input.getHint();
    }

    public void setHint(CharSequence hint) {
        input.setHint(hint);
    }

    public void setText(CharSequence text) {
        input.setText(text);
    }

    public String getText() {
        return input.getText().toString();
    }

    public void addTextChangedListener(TextWatcher watcher) {
        input.addTextChangedListener(watcher);
    }

    /** Gives the field the focus and the keyboard. */
    public void showSearch() {
        input.requestFocus();
        DisplayUtils.showSoftInput(input, getContext());
    }

    /** In edit mode the field takes the text at once. */
    public void setEditMode(boolean editMode) {
        if (editMode) {
            showSearch();
        } else {
            input.clearFocus();
        }
    }

    public void setRightTextVisible(boolean visible) {
        findViewById(R.id.tvNavBarRight).setVisibility(visible ? VISIBLE : GONE);
    }

    /** Empties the field; its watchers hear the empty text. */
    public void clearText() {
        input.setText("");
    }
}
