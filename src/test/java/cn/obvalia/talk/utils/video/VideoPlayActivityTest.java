/*
 * Opens the video screen the way an app link does, through RouteHandler with a route whose url
 * parameter is the clip address, and then drives Robolectric's shadow media player. Each test
 * reads the screen's private mediaPlayer field by reflection, so renaming that field breaks them.
 * Each also waits 600 ms so the player can prepare and start before the test asserts or injects an
 * error.
 */
package cn.obvalia.talk.utils.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.htjyb.ui.widget.WidgetUtils;
import cn.obvalia.talk.R;

import com.obvalia.talk.baseui.model.RouteHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import host.AppRun;

/** The video player, opened by the media link: plays a web video through the cache proxy. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    private static final String URL = "http://127.0.0.1/media/podcast/7.mp4";

    private VideoPlayActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The clip url is encoded inside the route, and the route is encoded again inside the
        // link, so the url survives both parsings.
        assertTrue(RouteHandler.handle(from, Uri.parse("ipalfish://ipalfish.com/applinks?route="
                + Uri.encode("/media/video/play?url=" + Uri.encode(URL)))));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        // The device's player: the platform's, told the clip's length (95.5 s).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(95500, 0));
        return Robolectric.buildActivity(VideoPlayActivity.class, started).setup().get();
    }

    @Test
    public void playsAndPauses() {
        VideoPlayActivity screen = open();
        AppRun.runFor(600);
        MediaPlayer player = ReflectionHelpers.getField(screen, "mediaPlayer");
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, screen.findViewById(R.id.imvLoading).getVisibility());
        // 95500 ms shows as 01:35: the half second is dropped.
        assertEquals("01:35", ((TextView) screen.findViewById(R.id.tvDurationTotal)).getText().toString());
        screen.findViewById(R.id.imvPlayOrPause).performClick();
        assertTrue(!player.isPlaying());
        // Controls hide 2 s after the last touch; a tap on the video brings them back.
        AppRun.runFor(2100);
        assertEquals(View.GONE, screen.findViewById(R.id.vgControls).getVisibility());
        screen.findViewById(R.id.surfaceView).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vgControls).getVisibility());
    }

    @Test
    public void unknownErrorOffersAnotherApp() {
        VideoPlayActivity screen = open();
        AppRun.runFor(600);
        MediaPlayer player = ReflectionHelpers.getField(screen, "mediaPlayer");
        // An unknown error with extra 0 shows an alert, and its cancel button closes the screen.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(WidgetUtils.isShowing(screen));
        screen.getWindow().getDecorView().findViewById(cn.htjyb.ui.R.id.btnAlertCancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void networkErrorOnlyToasts() {
        VideoPlayActivity screen = open();
        AppRun.runFor(600);
        MediaPlayer player = ReflectionHelpers.getField(screen, "mediaPlayer");
        // With MEDIA_ERROR_IO as the extra, only a network toast appears; the 100 ms run lets it
        // post, no alert shows and the screen stays open.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        AppRun.runFor(100);
        assertEquals(screen.getString(R.string.playback_error_network), ShadowToast.getTextOfLatestToast());
        assertTrue(!WidgetUtils.isShowing(screen));
        assertTrue(!screen.isFinishing());
    }
}
