/*
 * Checks the teacher's own moments screen, reached both from the teacher home's function grid and
 * through its start call. The first test switches the app type, lets the splash route to the
 * teacher home, and taps the grid entry labelled Moments. It then checks the count in the title,
 * the list contents, the detail route and the audio editor launch. The second test opens the
 * screen as a guest, then signed in, and refreshes it. tearDown restores the app type and sign-in,
 * which the tests change.
 */
package cn.obvalia.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.htjyb.ui.widget.queryview.QueryListView;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.homepage.teacher.ServicerHomePageActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.obvalia.main.splash.SplashActivity;
import com.obvalia.utils.app.AppInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import host.AppRun;
import host.LostRoutes;

/** The teacher's own moments (MyPodcastActivity): from the teacher home's grid, refresh, "+". */
@RunWith(RobolectricTestRunner.class)
public class MyPodcastActivityTest {

    @After
    public void tearDown() {
        AppContext.account().logout();
        // appType is a static field, so it must be reset here or the teacher type would carry into
        // later tests.
        AppInfo.appType = AppInfo.K_CUSTOMER;
    }

    private static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        // The loop condition checks for ViewGroup on each round, so a plain view simply ends the
        // loop.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static View find(View root, String text) {
        // Returns the first view in depth-first order whose text matches exactly, or null if there
        // is none.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theTeacherHomesGridOpensTheTeachersOwnMoments() {
        AppInfo.appType = AppInfo.typeOf("servicer");
        AppRun.signIn("13800002001", "teacher2001");
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // The splash's next screen is started from the application context. After the loop has
        // run, that intent is read from the application's shadow.
        AppRun.runFor(1500);
        Intent homeIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ServicerHomePageActivity home = Robolectric.buildActivity(ServicerHomePageActivity.class, homeIntent).setup().get();
        // The grid fills only after its data loads, so the test waits for the label. The click
        // goes to the label's parent, the grid cell.
        AppRun.runUntil(() -> find(home.findViewById(cn.obvalia.talk.R.id.gvFunctionEnter), "Moments") != null);
        View entry = (View) find(home.findViewById(cn.obvalia.talk.R.id.gvFunctionEnter), "Moments").getParent();
        entry.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyPodcastActivity.class.getName(), opened.getComponent().getClassName());
        // The count extra carries the profile's moment count, 5 in the seeded data, and the title
        // shows it as the my-moments label followed by (5).
        assertEquals("the profile's count (seed: 5)", 5, opened.getIntExtra("count", 0));

        MyPodcastActivity screen = Robolectric.buildActivity(MyPodcastActivity.class, opened).setup().get();
        assertEquals(screen.getString(R.string.my_moments) + "(5)", screen.getMNavBar().getLeftText());
        View list = screen.findViewById(R.id.qvPodcast);
        AppRun.runUntil(() -> shows(list, "Our new reading corner"));
        // Only moments by the signed-in teacher are listed, so a title by another author must not
        // appear.
        assertFalse("only the teacher's own", shows(list, "Counting song"));

        // A tap on a moment asks for its page.
        find(list, "Our new reading corner").performClick();
        // The detail page is not built as an activity. The last postcard recorded by LostRoutes
        // must carry the detail path and podcastId 8001.
        Postcard detail = LostRoutes.all().get(LostRoutes.all().size() - 1);
        assertEquals("/moments/podcast/detail", detail.getPath());
        assertEquals(8001, detail.getExtras().getLong("podcastId"));

        // "+": audio opens the podcast editor for its result.
        screen.findViewById(com.obvalia.talk.baseui.R.id.ivRight).performClick();
        find(screen.getWindow().getDecorView(), screen.getString(R.string.create_audio_podcast)).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PodcastEditActivity.class.getName(), started.intent.getComponent().getClassName());
        // The audio editor is started for a result with request code 1.
        assertEquals(1, started.requestCode);
    }

    @Test
    public void aRefreshReloadsTheProfilesCountAndAGuestLoadsNothing() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // start is given the count 3, which the title shows until the profile is reloaded.
        MyPodcastActivity.start(host, 3);
        Intent intent = shadowOf(host).getNextStartedActivity();
        MyPodcastActivity guest = Robolectric.buildActivity(MyPodcastActivity.class, intent).setup().get();
        // Signed out, nothing loads. After 300 ms the title still shows (3) and no moment is
        // listed.
        AppRun.runFor(300);
        assertEquals(guest.getString(R.string.my_moments) + "(3)", guest.getMNavBar().getLeftText());
        assertFalse(shows(guest.findViewById(R.id.qvPodcast), "Our new reading corner"));

        AppRun.signIn("13800002001", "teacher2001");
        // The same intent, still carrying 3, is reused so that the (5) seen after the refresh must
        // come from the reloaded profile, not from the extra.
        MyPodcastActivity screen = Robolectric.buildActivity(MyPodcastActivity.class, intent).setup().get();
        ((QueryListView) screen.findViewById(R.id.qvPodcast)).refresh();
        AppRun.runUntil(() -> screen.getMNavBar().getLeftText().endsWith("(5)")
                && shows(screen.findViewById(R.id.qvPodcast), "Our new reading corner"));
        assertEquals(screen.getString(R.string.my_moments) + "(5)", screen.getMNavBar().getLeftText());
        // The prompt view is expected to be gone once moments are listed.
        assertEquals(View.GONE, screen.findViewById(R.id.tvPrompt).getVisibility());
        assertTrue(shows(screen.findViewById(R.id.qvPodcast), "Our new reading corner"));
    }
}
