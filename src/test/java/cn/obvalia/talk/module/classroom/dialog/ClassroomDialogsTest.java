/*
 * Signs in as student 3001, enters room 61 through the classroom service, and shows ReportDialog
 * and TogetherInfoDialog over that ClassRoomActivity. The server's follows list is saved as JSON
 * text before each test and put back after it, because following a teacher adds an entry to that
 * list.
 */
package cn.obvalia.talk.module.classroom.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.classroom.ClassRoomActivity;
import cn.obvalia.talk.module.classroom.classroom.model.ReasonItem;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.callback.Teacher;
import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.service.ClassRoomService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.AppRun;
import standin.server.ServerStandIn;

/** The classroom's report dialog and member card, shown over the classroom entered through the classroom service. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomDialogsTest {
    private String follows;
    private ClassRoomActivity classroom;

    @Before
    public void setUp() {
        // Kept as text, so that later changes to the store's live array do not reach the copy.
        follows = ServerStandIn.running().store().optJSONArray("follows").toString();
        AppRun.signIn("13800003001", "student3001");
        ((ClassRoomService) ARouter.getInstance().build("/talk/service/classroom").navigation()).enterClassRoom(61, 2001, 501, 0, 5, 81L);
        classroom = Robolectric.buildActivity(ClassRoomActivity.class, shadowOf(BaseApp.instance()).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // A new array parsed from the saved text replaces the follows list.
        ServerStandIn.running().store().put("follows", new JSONArray(follows));
    }

    @Test
    public void aReportNeedsAReasonAndGivesTheReasonAndText() {
        List<String> sent = new ArrayList<>();
        ArrayList<ReasonItem> reasons = new ArrayList<>();
        reasons.add(new ReasonItem("video", "No video"));
        reasons.add(new ReasonItem("audio", "No sound"));
        ReportDialog dialog = ReportDialog.show(classroom, "Report", "Describe it", "Please describe it", new ReportDialog.ConfirmQuestionListener() {
            @Override
            public void onConfirm(boolean confirm, String reason, String question) {
                // Each confirm is recorded as "confirm reason question".
                sent.add(confirm + " " + reason + " " + question);
            }

            @Override
            public void onGeneralIssues() {
            }
        }).setReasons(reasons);
        ((EditText) dialog.findViewById(R.id.etQuestion)).setText("Frozen picture");
        dialog.findViewById(R.id.bnConfirm).performClick();
        // With text but no reason, confirm sends nothing.
        assertEquals("no reason: nothing sent", 0, sent.size());
        assertEquals("!", ((TextView) dialog.findViewById(R.id.tvReason)).getError().toString());

        dialog.findViewById(R.id.tvReason).performClick();
        ListView list = dialog.findViewById(R.id.lvReasons);
        // Position 1 is the audio reason; the click passes no row view.
        list.performItemClick(null, 1, 1);
        ((EditText) dialog.findViewById(R.id.etQuestion)).setText("");
        dialog.findViewById(R.id.bnConfirm).performClick();
        AppRun.runFor(100);
        // With the text cleared, the toast shows show's fourth argument.
        assertEquals("Please describe it", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.etQuestion)).setText("Frozen picture");
        dialog.findViewById(R.id.bnConfirm).performClick();
        // One call only: confirm true, the key audio and the text.
        assertEquals("[true audio Frozen picture]", sent.toString());
        // After confirming, the dialog's view is no longer in the classroom window.
        assertNull(classroom.getWindow().getDecorView().findViewById(R.id.viewAskForHelp));
    }

    @Test
    public void theMemberCardFollowsTheTeacherAndShowsTheServerRefusal() throws Exception {
        Teacher teacher = new Teacher().parse(new JSONObject().put("id", 2001).put("role", 2).put("name", "Mr. Lee"));
        // 12 is the count of classes together, shown as "12 classes together".
        TogetherInfoDialog card = TogetherInfoDialog.showDialog(classroom, teacher, 12, false);
        assertNotNull(classroom.findViewById(R.id.view_together_info_dlg));
        assertEquals("Mr. Lee", ((TextView) card.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("12 classes together", ((TextView) card.findViewById(R.id.tvTogetherTime)).getText().toString());
        TextView follow = card.findViewById(R.id.tvFollow);
        assertEquals("Follow", follow.getText().toString());

        follow.performClick();
        AppRun.runUntil(() -> "Followed".contentEquals(follow.getText()));
        // The last follows entry links the signed-in student 3001 with teacher 2001.
        assertEquals("{\"uid\":3001,\"followed\":2001}", last(ServerStandIn.running().store().getJSONArray("follows")));

        Teacher gone = new Teacher().parse(new JSONObject().put("id", 9999).put("name", "Kim").put("englishname", "Kim"));
        // Id 9999 is given with 0 classes together, and the together line is hidden.
        card = TogetherInfoDialog.showDialog(classroom, gone, 0, false);
        assertEquals(View.GONE, card.findViewById(R.id.tvTogetherTime).getVisibility());
        assertEquals("Nickname:Kim", ((TextView) card.findViewById(R.id.tvUserName)).getText().toString());
        card.findViewById(R.id.tvFollow).performClick();
        // The server refuses the follow; its message is shown as a toast.
        AppRun.runUntil(() -> "no such user".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the label stays "Follow".
        assertEquals("Follow", ((TextView) card.findViewById(R.id.tvFollow)).getText().toString());
    }

    private static String last(JSONArray array) throws Exception {
        // Reads the array's last element; the follow test's entry is added at the end.
        return array.getJSONObject(array.length() - 1).toString();
    }
}
