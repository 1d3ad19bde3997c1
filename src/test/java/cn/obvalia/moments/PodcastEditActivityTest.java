package cn.obvalia.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import cn.obvalia.moments.model.Podcast;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppRun;
import standin.server.ServerStandIn;

/** The audio podcast editor's checks before anything is sent: a title, a text, a recording. */
@RunWith(RobolectricTestRunner.class)
public class PodcastEditActivityTest {

    @Test
    public void anAudioPodcastNeedsATitleATextAndARecording() {
        AppRun.signIn("13800002001", "teacher2001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PodcastEditActivity.launchForType(from, Podcast.PodcastType.kAudio, 1000);
        PodcastEditActivity screen = Robolectric.buildActivity(PodcastEditActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        JSONObject before = ServerStandIn.running().lastBody("/ugc/podcast/create");

        screen.findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight).performClick();
        AppRun.runFor(100);
        assertEquals(screen.getString(R.string.please_add_subject), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.etTitle)).setText("Counting song");
        screen.findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight).performClick();
        AppRun.runFor(100);
        assertEquals(screen.getString(R.string.please_add_content), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.etDescription)).setText("One, two, three");
        screen.findViewById(com.obvalia.talk.baseui.R.id.tvNavBarRight).performClick();
        AppRun.runFor(100);
        assertEquals(screen.getString(R.string.please_add_recording), ShadowToast.getTextOfLatestToast());
        assertSame("nothing sent", before, ServerStandIn.running().lastBody("/ugc/podcast/create"));
    }
}
