package cn.obvalia.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import cn.ipalfish.core.message.MessageType;
import cn.obvalia.moments.model.Podcast;

import com.obvalia.utils.EventMessage;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import host.AppRun;
import standin.server.ServerStandIn;

/** Writing a picture-text moment: its photo uploaded, published, then its share page. */
@RunWith(RobolectricTestRunner.class)
public class MomentCreateActivityTest {

    private static MomentCreateActivity open(Activity from) {
        // start only records the intent on the launching activity's shadow, and the editor is then
        // built from that recorded intent.
        MomentCreateActivity.start(from, null, 1001);
        return Robolectric.buildActivity(MomentCreateActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aMomentIsPublishedWithItsPhotoAndShared() throws Exception {
        AppRun.signIn("13800002001", "teacher2001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MomentCreateActivity screen = open(from);
        File photo = new File(screen.getCacheDir(), "garden.jpg");
        // Three bytes are enough content for the upload. The test only checks that the file is
        // sent and then removed.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The photo arrives as the inner-photo-selected event carrying the list of paths, so the
        // editor must already be registered on the bus when this is posted.
        EventBus.getDefault().post(new EventMessage(MessageType.kInnerPhotoSelected, picked));
        ((EditText) screen.findViewById(R.id.etContent)).setText("Our class garden");

        screen.findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight).performClick();
        // Publishing is asynchronous, so the main loop runs until the editor finishes before the
        // sent body is inspected.
        AppRun.runUntil(screen::isFinishing);
        JSONObject sent = ServerStandIn.running().lastBody("/ugc/podcast/create");
        assertEquals("Our class garden", sent.getString("content"));
        JSONArray pictures = sent.getJSONArray("pictures");
        assertEquals(1, pictures.length());
        // The local path has been replaced by an uploaded http URL before the create request was
        // built.
        assertTrue(pictures.getJSONObject(0).getString("url").startsWith("http"));
        assertFalse("the sent copy is deleted", photo.exists());
        // The created moment comes back to the caller as a serializable extra named live on the
        // result intent.
        Podcast live = (Podcast) shadowOf(screen).getResultIntent().getSerializableExtra("live");
        assertEquals("Our class garden", live.getContent());
        assertEquals("Mr. Lee", live.getAuthor().getName());

        // The share page opens with the new moment; its link is the moment's page.
        Intent share = shadowOf(screen).getNextStartedActivity();
        PodcastShareActivity page = Robolectric.buildActivity(PodcastShareActivity.class, share).setup().get();
        page.findViewById(R.id.tvShareCopyLink).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link ends with the moment page path and the id from the result, which ties
        // the share page to the new moment.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/h5/podcast/" + live.getId()));
    }

    @Test
    public void aMomentNeedsATextAndAPhoto() throws Exception {
        AppRun.signIn("13800002001", "teacher2001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MomentCreateActivity screen = open(from);
        // The last create body is captured before the attempt, so assertSame can show that no new
        // request was recorded.
        JSONObject before = ServerStandIn.running().lastBody("/ugc/podcast/create");
        ((EditText) screen.findViewById(R.id.etContent)).setText("No photo yet");
        screen.findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight).performClick();
        // runFor lets queued work run for a fixed span, since there is no state to wait on here.
        AppRun.runFor(100);
        assertEquals(screen.getString(R.string.moments_create_error_hint_junior), ShadowToast.getTextOfLatestToast());
        assertSame("nothing sent", before, ServerStandIn.running().lastBody("/ugc/podcast/create"));

        // A changed text asks before leaving.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }
}
