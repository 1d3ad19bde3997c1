/*
 * Shows AskForHelpDialog over a bare Activity through its static show and dismiss, and records
 * each listener call in heard as the confirm flag or "general", the reason key and the question.
 */
package cn.obvalia.talk.module.classroom.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.classroom.model.ReasonItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppRun;

@RunWith(RobolectricTestRunner.class)
public class AskForHelpDialogTest {

    /** A question needs its reason and its text before it is sent; closing it is a cancel. */
    @Test
    public void questionNeedsAReasonAndTextAndClosingCancels() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // heard[0] stays null until the listener is called, which marks that nothing was sent.
        String[] heard = new String[3];
        AskForHelpDialog.ConfirmQuestionListener listener = new AskForHelpDialog.ConfirmQuestionListener() {
            @Override
            public void onConfirm(boolean confirm, String reason, String question) {
                heard[0] = String.valueOf(confirm);
                heard[1] = reason;
                heard[2] = question;
            }

            @Override
            public void onGeneralIssues() {
                heard[0] = "general";
            }
        };
        // setReasons returns the dialog, so the call can be chained onto show.
        AskForHelpDialog dialog = AskForHelpDialog.show(screen, "Help", "What went wrong?", "Say what went wrong", listener)
                .setReasons(new ArrayList<>(Arrays.asList(new ReasonItem("no_sound", "I hear nothing"),
                        new ReasonItem("no_video", "I see nothing"))));
        // While a dialog is open, show returns that same dialog instead of a second one.
        assertSame("one at a time", dialog, AskForHelpDialog.show(screen, "Help", "", "Say what went wrong", listener));
        TextView reason = dialog.findViewById(R.id.tvReason);

        dialog.findViewById(R.id.bnConfirm).performClick();
        // Confirming before a reason is picked puts the error "!" on the reason field.
        assertEquals("!", String.valueOf(reason.getError()));
        reason.performClick();
        ListView reasons = dialog.findViewById(R.id.lvReasons);
        // The list is measured and laid out before the click on its row.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 300, 300);
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
        assertEquals("I see nothing", reason.getText().toString());

        dialog.findViewById(R.id.bnConfirm).performClick();
        AppRun.runFor(100);
        // Without text, the toast shows show's fourth argument and the listener is not called.
        assertEquals("Say what went wrong", ShadowToast.getTextOfLatestToast());
        assertNull("nothing sent yet", heard[0]);

        ((EditText) dialog.findViewById(R.id.etQuestion)).setText("The teacher is frozen");
        dialog.findViewById(R.id.bnConfirm).performClick();
        // The listener gets the reason's key no_video, not its label, and confirming closes the
        // dialog.
        assertEquals(Arrays.asList("true", "no_video", "The teacher is frozen"), Arrays.asList(heard));
        assertFalse(dialog.isShowing());

        AskForHelpDialog.show(screen, "Help", "", "", listener);
        // dismiss returns true while a dialog is open and reports a cancel: confirm false and an
        // empty question.
        assertTrue(AskForHelpDialog.dismiss(screen));
        assertEquals("false", heard[0]);
        assertEquals("", heard[2]);
        // With no dialog left, dismiss returns false.
        assertFalse("none left", AskForHelpDialog.dismiss(screen));
    }
}
