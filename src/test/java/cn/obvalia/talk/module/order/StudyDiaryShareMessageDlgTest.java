/*
 * Shows StudyDiaryShareMessageDlg over a bare activity and records each callback as "shared:id",
 * so the order of calls can be asserted. The switch button cycles through the messages and wraps
 * from the last back to the first. The copy button puts the shown message on the clipboard and
 * reports true with its id; the dismissal that follows reports false with id 0. With no messages,
 * not shared is reported as soon as the dialog is created.
 */
package cn.obvalia.talk.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.order.junior.StudyDiaryShareMessageDlg;
import cn.obvalia.talk.module.order.model.share.ShareMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The study diary share messages: switch through them, copy one and report its id. */
@RunWith(RobolectricTestRunner.class)
public class StudyDiaryShareMessageDlgTest {

    /**
     * One entry per callback, in call order; JUnit creates a new test instance for each test, so
     * the list starts empty every time.
     */
    private final List<String> results = new ArrayList<>();

    private Activity show(ShareMessage... messages) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The 3 shows up as the "+3" ending of the copy button's label; the 4×4 bitmap and the
        // white colour fill the other parameters.
        StudyDiaryShareMessageDlg.Companion.createDialog(activity, 3, new ArrayList<>(Arrays.asList(messages)),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), Color.WHITE,
                (shared, id) -> results.add(shared + ":" + id));
        return activity;
    }

    @Test
    public void switchThroughTheMessagesAndCopyOne() {
        Activity activity = show(new ShareMessage(7, "We read a story today"), new ShareMessage(8, "Ten new words!"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.tvCopyMessage);
        assertEquals("We read a story today", message.getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.btn_copy_and_share)).getText().toString().endsWith("+3"));
        // Three switches starting from the first of two messages go second, first, second, so the
        // copy below takes message 8.
        dialog.findViewById(R.id.imgSwitch).performClick();
        assertEquals("Ten new words!", message.getText().toString());
        dialog.findViewById(R.id.imgSwitch).performClick();
        assertEquals("We read a story today", message.getText().toString());
        dialog.findViewById(R.id.imgSwitch).performClick();

        dialog.findViewById(R.id.btn_copy_and_share).performClick();
        // Runs the posted main-thread work, so the copy, the dismissal and both callbacks are done
        // before the checks.
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Ten new words!", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());
        // The copy reports the message, then the dismissal reports "not shared".
        assertEquals(Arrays.asList("true:8", "false:0"), results);
    }

    @Test
    public void noMessagesReportsNotSharedAtOnce() {
        // An empty list reports not shared at once, yet the dialog still shows; its close button
        // adds two more reports once the looper idles.
        show();
        assertEquals(Arrays.asList("false:0"), results);
        ShadowDialog.getLatestDialog().findViewById(R.id.imgClose).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("false:0", "false:0", "false:0"), results);
    }
}
