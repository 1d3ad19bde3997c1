package com.obvalia.talk.baseui.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalia.talk.baseui.R;

/**
 * A screen's top bar: back with the title at the left, up to two icons at the right (a zero
 * resource hides an icon). Back goes to the activity's back handling.
 */
public class NavigationBar extends LinearLayout {
    private final TextView tvLeft;
    private final ImageView ivRight;
    private final ImageView ivRight2;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_navigation_bar, this, true);
        tvLeft = findViewById(R.id.tvNavLeft);
        ivRight = findViewById(R.id.ivRight);
        ivRight2 = findViewById(R.id.ivRight2);
        tvLeft.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    public void setLeftText(String text) {
        tvLeft.setText(text);
    }

    public String getLeftText() {
        return tvLeft.getText().toString();
    }

    public void setRightImageResource(int resId) {
        setRightImageResources(resId, 0);
    }

    public void setRightImageResources(int first, int second) {
        show(ivRight, first);
        show(ivRight2, second);
    }

    public void setOnRightViewClickListener(View.OnClickListener listener) {
        ivRight.setOnClickListener(listener);
    }

    private static void show(ImageView view, int resId) {
        view.setVisibility(resId == 0 ? GONE : VISIBLE);
        if (resId != 0) {
            view.setImageResource(resId);
        }
    }
}
