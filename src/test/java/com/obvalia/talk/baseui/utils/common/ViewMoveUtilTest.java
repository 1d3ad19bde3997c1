/*
 * Checks ViewMoveUtil on a 100×100 view placed with 50 px margins in the content frame. A drag
 * moves the layout margins by the finger's travel and is clamped to the screen. A short or
 * slightly shaky press still reaches the view's click listener.
 */
package com.obvalia.talk.baseui.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewMoveUtilTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void aDragMovesTheMarginsOnScreenAndATapStaysAClick() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(screen);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
        params.leftMargin = 50;
        params.topMargin = 50;
        ((FrameLayout) screen.findViewById(android.R.id.content)).addView(view, params);
        boolean[] clicked = new boolean[1];
        view.setOnClickListener(v -> clicked[0] = true);
        new ViewMoveUtil.Builder(view).attach();
        // The main looper is idled so any work attach() posted runs before the first touch.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        // Moving from (10,10) to (40,30) adds 30 and 20 to the margins, giving 80 and 70.
        touch(view, MotionEvent.ACTION_MOVE, 40, 30);
        touch(view, MotionEvent.ACTION_UP, 40, 30);
        assertEquals(80, params.leftMargin);
        assertEquals(70, params.topMargin);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        touch(view, MotionEvent.ACTION_DOWN, 40, 30);
        // Dragging 5045 px to the left would push the margin far below zero, so the clamp must
        // hold it at 0.
        touch(view, MotionEvent.ACTION_MOVE, -5000, 30);
        touch(view, MotionEvent.ACTION_UP, -5000, 30);
        assertEquals("kept on screen", 0, params.leftMargin);

        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        // A drift of 2 px and 1 px between down and up is still a click.
        touch(view, MotionEvent.ACTION_UP, 12, 11);
        assertTrue(clicked[0]);

        clicked[0] = false;
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        // Moves of up to 8 px and 3 px in total still count as a tap, so the drag threshold lies
        // above that.
        touch(view, MotionEvent.ACTION_MOVE, 14, 12);
        touch(view, MotionEvent.ACTION_MOVE, 18, 13);
        touch(view, MotionEvent.ACTION_UP, 18, 13);
        assertTrue("a tap with a shaking finger", clicked[0]);
    }
}
