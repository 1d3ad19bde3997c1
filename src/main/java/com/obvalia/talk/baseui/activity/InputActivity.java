package com.obvalia.talk.baseui.activity;

import android.widget.EditText;
import android.widget.TextView;
import android.view.View;

import cn.obvalia.talk.module.base.BaseActivity;

import com.obvalia.talk.baseui.R;

/**
 * A screen that asks for one text: its title, hint and button text come from the subclass
 * (set in initData); the button hands the text to onCommit.
 */
public abstract class InputActivity extends BaseActivity {
    protected String title;
    protected String buttonText;
    protected String hint;
    protected EditText editText;
    protected View extraView;
    private TextView titleView;
    private TextView commitButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_input;
    }

    @Override
    protected void getViews() {
        titleView = findViewById(R.id.tvInputTitle);
        editText = findViewById(R.id.etInput);
        extraView = findViewById(R.id.tvInputExtra);
        commitButton = findViewById(R.id.bnInputCommit);
    }

    @Override
    protected void initViews() {
        titleView.setText(title);
        editText.setHint(hint);
        commitButton.setText(buttonText);
        onInitViews();
    }

    @Override
    protected void registerListeners() {
        commitButton.setOnClickListener(view -> onCommit(editText.getText().toString()));
    }

    protected abstract void onInitViews();

    protected abstract void onCommit(String text);
}
