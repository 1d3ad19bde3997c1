/*
 * Robolectric tests of the inviter-code screen. open() signs in student 3001 and starts the screen
 * for a result with request code 1000, asserting that the code arrives unchanged. commit() types a
 * code and presses the commit button. A valid code finishes the screen with RESULT_OK, returns the
 * teacher under "member_info", and stores the inviter on the student's server record. Empty input
 * is refused and unknown codes are refused, while over-long input is cut as it is typed.
 */
package cn.obvalia.talk.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.settings.inviter.SetInviterActivity;

import com.obvalia.callback.Teacher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import host.AppRun;
import standin.server.ServerStandIn;

/** Entering the inviter's code, started for a result as the settings screen starts it (request 1000). */
@RunWith(RobolectricTestRunner.class)
public class SetInviterActivityTest {

    private SetInviterActivity open() {
        AppRun.signIn("13800003001", "student3001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SetInviterActivity.start(from, 1000);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // The request code must come back unchanged, because the settings screen starts this
        // screen with 1000 and matches the result on it.
        assertEquals(1000, started.requestCode);
        return Robolectric.buildActivity(SetInviterActivity.class, started.intent).setup().get();
    }

    private static void commit(SetInviterActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.etInput)).setText(code);
        screen.findViewById(R.id.bnInputCommit).performClick();
    }

    private static JSONObject sam() throws Exception {
        return ServerStandIn.running().store().getJSONArray("users").getJSONObject(3);
    }

    @Test
    public void setTheInviterByCode() throws Exception {
        SetInviterActivity screen = open();
        // The surrounding spaces are expected to be ignored; 2001 is the teacher's code, so the
        // screen closes with that teacher as its result.
        commit(screen, " 2001 ");
        AppRun.runUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(2001, ((Teacher) shadowOf(screen).getResultIntent().getSerializableExtra("member_info")).id());
        assertEquals(2001, sam().getLong("inviter"));
        // Removing the field lets the other test assert that no inviter is stored.
        sam().remove("inviter");
    }

    @Test
    public void emptyOrWrongCodeIsRefusedAndLongCodesAreCut() throws Exception {
        SetInviterActivity screen = open();
        // Input that is only spaces counts as empty and shows the tip, with no request sent.
        commit(screen, "   ");
        AppRun.runFor(300);
        assertEquals(screen.getString(R.string.setting_activity_invitation_tip), ShadowToast.getTextOfLatestToast());

        // 3001 is the student's own id and not a teacher's code, so the server refuses it and the
        // screen stays open.
        commit(screen, "3001");
        AppRun.runUntil(() -> "No teacher has this invitation code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("No teacher has this invitation code", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(sam().has("inviter"));

        EditText input = screen.findViewById(R.id.etInput);
        // Twenty Latin letters are cut to 16, while ten of these characters are cut to 8, so each
        // of them uses two units of the same limit.
        input.setText("abcdefghijklmnopqrst");
        assertEquals("abcdefghijklmnop", input.getText().toString());
        input.setText("一二三四五六七八九十");
        assertEquals("一二三四五六七八", input.getText().toString());
        // After cutting, the cursor is expected to sit at the end of the shortened text.
        assertTrue(input.getSelectionEnd() == input.length());
    }
}
