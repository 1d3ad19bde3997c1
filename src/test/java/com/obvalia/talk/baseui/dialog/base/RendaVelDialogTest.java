/*
 * Checks RendaVelDialog's builder flow. A view holder registered before show() is bound when the
 * dialog shows, and the dismiss listener is counted. A back press on the host activity must close
 * the dialog first and leave the activity running.
 */
package com.obvalia.talk.baseui.dialog.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obvalia.app.R;

import com.obvalia.main.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RendaVelDialogTest {

    @Test
    public void holdersBindOnShowAndBackClosesTheDialogFirst() {
        Activity screen = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        int[] dismissed = new int[1];
        // The splash layout is reused as the dialog content only because it contains text_skip,
        // the view the holder binds.
        RendaVelDialog dialog = new RendaVelDialog(screen, R.layout.activity_splash)
                .addViewHolder(new RendaVelDialog.Companion.ViewHolder<TextView>(R.id.text_skip) {
                    @Override
                    public void bindView(RendaVelDialog d, TextView view) {
                        view.setText("Go");
                    }
                })
                .setDimAmount(0.7f).show();
        // The listener is a Kotlin function type, so the Java lambda has to return Unit.INSTANCE.
        dialog.setOnDismissListener(d -> {
            dismissed[0]++;
            return kotlin.Unit.INSTANCE;
        });
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        // The dialog's view is found as the last child of the activity's decor view, so this
        // dialog is drawn inside the activity window.
        TextView bound = decor.getChildAt(decor.getChildCount() - 1).findViewById(R.id.text_skip);
        assertEquals("Go", bound.getText().toString());
        assertTrue(dialog.isShowing());

        // One back press must dismiss the dialog exactly once and must not finish the activity.
        screen.onBackPressed();
        assertFalse(dialog.isShowing());
        assertEquals(1, dismissed[0]);
        assertFalse(screen.isFinishing());
    }
}
