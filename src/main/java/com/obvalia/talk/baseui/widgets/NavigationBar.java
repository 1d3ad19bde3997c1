/*
 * Builds its children in code, in a fixed order that is also their order on screen: back, title,
 * right text, then two icons. The title and right text come from the navTitle and navRightText
 * attributes. The back view calls onBackPressed only when the context is an Activity; otherwise
 * its click does nothing. Several setters overlap: setLeftText and setTitle both set the title,
 * and setLeftTextColor colours both the title and the back view.
 */
package com.obvalia.talk.baseui.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalia.talk.baseui.R;

/**
 * A screen's top bar: a back view that goes back, the title (navTitle, id tvCenter) and a text on
 * the right (navRightText, id tvNavBarRight) whose click the screen sets, then up to two icons
 * (ivRight, ivRight2; a zero resource hides one).
 */
public class NavigationBar extends LinearLayout {
    private final TextView back;
    private final TextView rightText;
    private final TextView titleView;
    private final ImageView ivRight;
    private final ImageView ivRight2;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // The attributes are read once, here, and the array is recycled straight after reading, so
        // later changes go through the setters.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar);
        CharSequence title = array.getText(R.styleable.NavigationBar_navTitle);
        CharSequence right = array.getText(R.styleable.NavigationBar_navRightText);
        array.recycle();

        back = new TextView(context);
        back.setId(R.id.tvNavBarBack);
        // The back view shows this text until setBackImageDrawable or setBackImageResource
        // replaces it.
        back.setText("<");
        back.setPadding(30, 0, 30, 0);
        back.setOnClickListener(v -> {
            // When the context is a wrapper rather than the activity, the click does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        addView(back);
        titleView = new TextView(context);
        titleView.setId(R.id.tvCenter);
        titleView.setText(title);
        // Zero width with weight 1 makes the title take all the space the other children leave,
        // which pushes the right text and icons to the end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightText = new TextView(context);
        rightText.setId(R.id.tvNavBarRight);
        rightText.setPadding(30, 0, 30, 0);
        rightText.setText(right);
        addView(rightText);
        // The icons are added after the right text, so they sit to its right, with ivRight before
        // ivRight2.
        ivRight = icon(context, R.id.ivRight);
        ivRight2 = icon(context, R.id.ivRight2);
    }

    public void setRightText(CharSequence text) {
        rightText.setText(text);
    }

    public void setOnRightTextClick(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    public void setLeftText(String text) {
        titleView.setText(text);
    }

    public String getLeftText() {
        return titleView.getText().toString();
    }

    public void setRightImageResource(int resId) {
        // Passing 0 for the second icon hides it.
        setRightImageResources(resId, 0);
    }

    public void setRightImageResources(int first, int second) {
        show(ivRight, first);
        show(ivRight2, second);
    }

    public void setOnRightViewClickListener(View.OnClickListener listener) {
        // Only the first icon gets a click listener here; ivRight2 has no click setter.
        ivRight.setOnClickListener(listener);
    }

    private ImageView icon(Context context, int id) {
        ImageView view = new ImageView(context);
        view.setId(id);
        view.setPadding(30, 0, 30, 0);
        // GONE means the icon takes no space until show gives it a resource.
        view.setVisibility(GONE);
        addView(view);
        return view;
    }

    private static void show(ImageView view, int resId) {
        // A zero resource hides the icon but keeps its old image.
        view.setVisibility(resId == 0 ? GONE : VISIBLE);
        if (resId != 0) {
            view.setImageResource(resId);
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    /** The back view shows the image in place of its text. */
    public void setBackImageDrawable(android.graphics.drawable.Drawable drawable) {
        // The text is cleared so that only the drawable shows; the click still calls
        // onBackPressed.
        back.setText("");
        back.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setBackImageResource(int resId) {
        setBackImageDrawable(getResources().getDrawable(resId));
    }

    public void setRightTextBackground(int resId) {
        rightText.setBackgroundResource(resId);
    }

    /** The right text's icon, before the text. */
    public void setRightTextDrawable(android.graphics.drawable.Drawable drawable) {
        rightText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setBackViewVisible(boolean visible) {
        // INVISIBLE keeps the back view's space, so the title does not shift to the left.
        back.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /** The red point on the right icon (news behind it): the icon's activated state. */
    public void setRightBadgeVisible(boolean visible) {
        // Only the activated state is set; a mark shows only if the icon's drawable draws
        // differently when activated.
        ivRight.setActivated(visible);
    }

    public void setLeftTextColor(int color) {
        titleView.setTextColor(color);
        // The back view's colour matters only while it still shows its "<" text.
        back.setTextColor(color);
    }

    /** The title in the bar's centre. */
    public TextView getTvCenter() {
        return titleView;
    }
}
