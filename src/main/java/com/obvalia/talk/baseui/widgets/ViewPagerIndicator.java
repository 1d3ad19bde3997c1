/*
 * setTitles builds one equal-width tab per title, and a tap on a tab passes its index to the
 * listener. scroll stores the pager's page and fraction, recolours the tabs and redraws the
 * underline from those same two values. updateTabs applies colour and size to every tab, so each
 * setter calls it after its change.
 */
package com.obvalia.talk.baseui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tabs above a pager: one title a page, the current one in the indicator colour and
 * underlined by a line that follows the pager's swipe. A tap on a title reaches the listener.
 */
public class ViewPagerIndicator extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    private String[] titles = new String[0];
    private int textSize;
    private int normalTextColor = 0xff444444;
    private int indicatorColor = 0xffff5534;
    private int position;
    private float offset;
    private OnItemClickListener onItemClick;
    private final Paint paint = new Paint();

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; without this the underline would never be painted.
        setWillNotDraw(false);
    }

    public String[] getTitles() {
        return titles;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            // A final copy of the loop index for the click lambda.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(titles[i]);
            tab.setOnClickListener(v -> {
                if (onItemClick != null) {
                    onItemClick.onItemClick(index);
                }
            });
            // Zero width with weight 1 gives equal tabs, which onDraw relies on when it splits the
            // width by the title count.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    /** The titles' size, a dimension resource. */
    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int dimenRes) {
        this.textSize = dimenRes;
        updateTabs();
    }

    public int getNormalTextColor() {
        return normalTextColor;
    }

    public void setNormalTextColor(int color) {
        this.normalTextColor = color;
        updateTabs();
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        updateTabs();
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.onItemClick = listener;
    }

    /** Follows the pager: page {@code position} plus {@code offset} (0 to 1) of the next one. */
    public void scroll(int position, float offset) {
        this.position = position;
        this.offset = offset;
        updateTabs();
        invalidate();
    }

    private void updateTabs() {
        // Rounds to the nearer page. For example, position 1 with offset 0.6 gives 2, so the
        // highlight moves halfway through a swipe.
        int current = Math.round(position + offset);
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == current ? indicatorColor : normalTextColor);
            // A value of 0 means no size resource was set, and the tabs keep their default size.
            if (textSize != 0) {
                tab.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSize));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (titles.length == 0) {
            return;
        }
        float width = getWidth() / (float) titles.length;
        // For example, a width of 900 with 3 titles gives 300 a tab; position 1 with offset 0.5
        // puts the line from 450 to 750, 6 pixels high at the bottom.
        float left = (position + offset) * width;
        paint.setColor(indicatorColor);
        canvas.drawRect(left, getHeight() - 6, left + width, getHeight(), paint);
    }

    /** Shows the red point (news) on the tab at index; -1 hides it. */
    public void setRedPointPosition(int index) {
        // Bounded by both the tab count and the title count. Each text is rebuilt from its title,
        // so the old mark is cleared, and -1 matches no tab.
        for (int i = 0; i < getChildCount() && i < titles.length; i++) {
            ((TextView) getChildAt(i)).setText(i == index ? titles[i] + " \u2022" : titles[i]);
        }
    }
}
