/*
 * Shows the bind dialog over a launched splash screen and checks its dismissal rules. An outside
 * tap must not cancel it, while both the button and the close icon dismiss it. Each control is
 * tested on a fresh dialog taken from ShadowDialog.
 */
package com.obvalia.talk.baseui.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.obvalia.main.splash.SplashActivity;
import com.obvalia.talk.baseui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BindWXServiceDlgTest {

    @Test
    public void theButtonAndTheCloseIconDismissAndAnOutsideTapDoesNot() {
        // The splash activity, started with ACTION_MAIN, only serves as a real host window for the
        // dialog.
        Activity screen = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        BindWXServiceDlg.Companion.show(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(org.robolectric.Shadows.shadowOf(dialog).isCancelableOnTouchOutside());
        dialog.findViewById(R.id.clButton).performClick();
        assertFalse(dialog.isShowing());

        // The dialog is shown a second time so the close icon is tested on a dialog the button has
        // not already dismissed.
        BindWXServiceDlg.Companion.show(screen);
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.ivClose).performClick();
        assertFalse(again.isShowing());
    }
}
