/*
 * A ViewPager that, while auto play is on and it is attached to a window, advances one page every
 * interval and wraps from the last page to the first. schedule() cancels and re-posts the turn, so
 * the setters and attaching call it, and detaching cancels it.
 */
package cn.htjyb.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager that turns to its next page by itself every interval while auto play is on, from the
 * last page back to the first.
 */
public class InfiniteLoopViewPager extends ViewPager {
    private boolean autoPlay;
    private int intervalMillis = 5000;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                // With 3 pages, page 2 goes to (2+1)%3 = 0; with one page or none it stays put.
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            schedule();
        }
    };

    public InfiniteLoopViewPager(Context context) {
        super(context);
    }

    public InfiniteLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        schedule();
    }

    public void setIntervalMillSeconds(int intervalMillis) {
        this.intervalMillis = intervalMillis;
        schedule();
    }

    private void schedule() {
        // Removing first keeps at most one turn pending, so repeated setter calls do not stack
        // timers.
        removeCallbacks(turn);
        if (autoPlay && isAttachedToWindow()) {
            postDelayed(turn, intervalMillis);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
