package com.obvalia.talk.baseui.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalia.talk.baseui.R;

/**
 * A screen's top bar: a back view that goes back, the title (navTitle) and a text on the right
 * (navRightText, id tvNavBarRight) whose click the screen sets.
 */
public class NavigationBar extends LinearLayout {
    private final TextView rightText;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar);
        CharSequence title = array.getText(R.styleable.NavigationBar_navTitle);
        CharSequence right = array.getText(R.styleable.NavigationBar_navRightText);
        array.recycle();

        TextView back = new TextView(context);
        back.setId(R.id.tvNavBarBack);
        back.setText("<");
        back.setPadding(30, 0, 30, 0);
        back.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        addView(back);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightText = new TextView(context);
        rightText.setId(R.id.tvNavBarRight);
        rightText.setPadding(30, 0, 30, 0);
        rightText.setText(right);
        addView(rightText);
    }

    public void setRightText(CharSequence text) {
        rightText.setText(text);
    }

    public void setOnRightTextClick(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }
}
