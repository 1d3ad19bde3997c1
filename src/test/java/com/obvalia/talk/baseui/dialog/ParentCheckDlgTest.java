/*
 * Tests the parent check dialog's press-and-hold gate. touch() sends single events to the hold
 * panel, and wait() advances the main looper in 100 ms steps so delayed callbacks fire as real
 * time would. The status listener collects each reported status in a list. The test checks that an
 * early release reports nothing and keeps the dialog, a full hold reports one SUCCESS and
 * dismisses, and the close button reports CANCEL.
 */
package com.obvalia.talk.baseui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obvalia.main.splash.SplashActivity;
import com.obvalia.talk.baseui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParentCheckDlgTest {

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Each event is built with the same down and event time at point (1,1) and no meta state,
        // so only the action differs between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    private static void wait(int millis) {
        // Steps of 100 ms let every delayed task posted in between run in order. A value that is
        // not a multiple of 100 rounds up, and 2500 gives 25 steps.
        for (int done = 0; done < millis; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void aLongHoldPassesAnEarlyReleaseDoesNotAndCloseCancels() {
        Activity screen = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        List<Integer> states = new ArrayList<>();
        ParentCheckDlg dlg = ParentCheckDlg.showDialog(screen, states::add);
        Dialog window = ShadowDialog.getLatestDialog();
        View panel = dlg.findViewById(R.id.ll_check_parent_press);

        touch(panel, MotionEvent.ACTION_DOWN);
        wait(2500);
        // After 2.5 s of holding, the counter on the dialog must read "1".
        assertEquals("1", ((android.widget.TextView) dlg.findViewById(R.id.text_count)).getText().toString());
        touch(panel, MotionEvent.ACTION_UP);
        // Three more seconds after the release must pass without a result, so releasing stops the
        // check rather than pausing it.
        wait(3000);
        assertTrue("letting go early keeps the check", window.isShowing());
        assertTrue(states.isEmpty());

        touch(panel, MotionEvent.ACTION_DOWN);
        wait(3000);
        // A new hold lasting 3 s must report exactly one SUCCESS and close the window.
        assertEquals("[" + ParentCheckDlg.ParentCheckDialogStatus.SUCCESS + "]", states.toString());
        assertFalse(window.isShowing());

        states.clear();
        // showCloseButton returns the dialog itself, so the close button can be clicked on the
        // result of the chain.
        ParentCheckDlg again = ParentCheckDlg.showDialog(screen, states::add).showCloseButton();
        again.findViewById(R.id.img_close).performClick();
        assertEquals("[" + ParentCheckDlg.ParentCheckDialogStatus.CANCEL + "]", states.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
