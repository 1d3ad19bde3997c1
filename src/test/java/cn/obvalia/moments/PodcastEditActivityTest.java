package cn.obvalia.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.obvalia.moments.model.Podcast;
import cn.obvalia.talk.common.AppContext;

import com.obvalia.utils.BitmapUtil;
import com.obvalia.utils.PathManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.AppRun;
import standin.server.ServerStandIn;

/** The audio podcast editor's checks before anything is sent: a title, a text, a recording; the video's storage permission; an edited video's cover. */
@RunWith(RobolectricTestRunner.class)
public class PodcastEditActivityTest {

    @After
    public void tearDown() {
        AppContext.account().logout();
    }

    @Test
    public void anAudioPodcastNeedsATitleATextAndARecording() {
        AppRun.signIn("13800002001", "teacher2001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The editor is launched for the audio type from a plain activity, then built from the
        // intent recorded on that activity's shadow.
        PodcastEditActivity.launchForType(from, Podcast.PodcastType.kAudio, 1000);
        PodcastEditActivity screen = Robolectric.buildActivity(PodcastEditActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Captured now, so assertSame at the end shows that none of the three presses recorded a
        // create request.
        JSONObject before = ServerStandIn.running().lastBody("/ugc/podcast/create");

        screen.findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight).performClick();
        AppRun.runFor(100);
        // The title is checked first, so an empty form yields only the title toast.
        assertEquals(screen.getString(R.string.please_add_subject), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.etTitle)).setText("Counting song");
        screen.findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight).performClick();
        AppRun.runFor(100);
        assertEquals(screen.getString(R.string.please_add_content), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.etDescription)).setText("One, two, three");
        screen.findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight).performClick();
        AppRun.runFor(100);
        // With the title and text set, the missing recording is the only remaining reason to
        // refuse.
        assertEquals(screen.getString(R.string.please_add_recording), ShadowToast.getTextOfLatestToast());
        assertSame("nothing sent", before, ServerStandIn.running().lastBody("/ugc/podcast/create"));
    }

    @Test
    public void theVideoWaitsForTheUsersAnswerToTheStorageRequest() {
        AppRun.signIn("13800002001", "teacher2001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PodcastEditActivity.launchForType(from, Podcast.PodcastType.kVideo, 1000);
        PodcastEditActivity screen = Robolectric.buildActivity(PodcastEditActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();

        screen.findViewById(R.id.vgAddVideo).performClick();
        AppRun.runFor(100);
        // Until the user answers the request, the editor must not show the refusal text searched
        // for here.
        assertFalse("no refusal before the answer", shows(screen.getWindow().getDecorView(), "授予存储卡权限"));
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Granting the permission on the shadow and then calling onRequestPermissionsResult with
        // the recorded request code plays the user's answer. The editor then opens the local
        // pictures activity as the video picker.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("the video picker", cn.obvalia.picture.SelectLocalPicturesActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEditedVideoWithoutANewPickKeepsItsCover() throws Exception {
        AppRun.signIn("13800002001", "teacher2001");
        // A stored podcast carrying a video URL and a cover URL, with no pictures and empty audio.
        // It is built with the fields the podcast parser reads.
        JSONObject stored = new JSONObject().put("id", 8010).put("uid", 2001).put("type", 3).put("title", "Our garden")
                .put("content", "Spring is here").put("pictures", new JSONArray()).put("audio", "").put("duration", 0)
                .put("video", "http://pictures.example/garden.mp4").put("cover", "http://pictures.example/garden.jpg")
                .put("kid", 0).put("ct", 1767261600);
        JSONArray podcasts = ServerStandIn.running().store().getJSONArray("podcasts");
        // This appends to the live store array, so the finally block must remove the entry or
        // later tests would see the extra podcast.
        podcasts.put(stored);
        // the thumbnail that an earlier pick of another video left on the phone
        File earlier = new File(PathManager.instance().getVideoThumbnailPath());
        earlier.getParentFile().mkdirs();
        // A 4x4 bitmap is saved at the thumbnail path, so the test shows that the stored cover,
        // not this file, is what gets sent.
        BitmapUtil.saveToFile(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), earlier);
        try {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            // parse turns the stored JSON into the Podcast passed to the editor, and no new video
            // is picked before publishing.
            PodcastEditActivity.launchForPodcast(from, new Podcast().parse(stored), 1000);
            PodcastEditActivity screen = Robolectric.buildActivity(PodcastEditActivity.class,
                    shadowOf(from).getNextStartedActivity()).setup().get();
            screen.findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight).performClick();
            // Publishing an existing podcast goes to the update endpoint and finishes the screen,
            // which ends the wait.
            AppRun.runUntil(screen::isFinishing);
            JSONObject sent = ServerStandIn.running().lastBody("/ugc/podcast/update");
            assertEquals("http://pictures.example/garden.mp4", sent.getString("video"));
            assertEquals("http://pictures.example/garden.jpg", sent.getString("cover"));
        } finally {
            // Removes the appended podcast and the thumbnail even if an assertion failed, so the
            // shared store and files stay as other tests expect.
            podcasts.remove(podcasts.length() - 1);
            earlier.delete();
        }
    }

    private static boolean shows(View root, String text) {
        // No visibility check: text in a hidden view also counts, so a refusal laid out but hidden
        // would still fail the check.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
