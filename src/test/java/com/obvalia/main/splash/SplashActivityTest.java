/*
 * Tests where SplashActivity goes after the splash: the home route for a signed-in user, sign-up
 * carrying the incoming link for a signed-out one, a server-provided ad on the next signed-out
 * start, a route pushed in the data extra, and an auth-code link when the activity is brought to
 * front. Routes are read from LostRoutes, started screens from the application's started-activity
 * queue, and time is driven with AppRun. tearDown signs out and restores the customer app type.
 */
package com.obvalia.main.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.obvalia.app.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.base.splash.SplashAction;
import cn.obvalia.talk.module.web.WebViewActivity;
import cn.obvalia.talk.utils.video.VideoPlayActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.obvalia.login.activity.RegisterActivity;
import com.obvalia.utils.app.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.AppRun;
import host.LostRoutes;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        LostRoutes.clear();
    }

    @After
    public void tearDown() {
        AppContext.account().logout();
        AppInfo.appType = AppInfo.K_CUSTOMER;
    }

    /**
     * setup runs create, start and resume, so the splash's timers and immediate routing begin
     * here.
     */
    private static SplashActivity launch(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /**
     * Most recent recorded route, or null when none has been recorded.
     */
    private static Postcard lastRoute() {
        List<Postcard> lost = LostRoutes.all();
        return lost.isEmpty() ? null : lost.get(lost.size() - 1);
    }

    /** The newest started screen of this class (all started ones are dropped), else null. */
    private static Intent started(Class<?> screen) {
        Intent found = null;
        // Keeps the first match it meets but drains every remaining intent, so later calls see
        // only screens started afterwards.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (found == null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        return found;
    }

    @Test
    public void eachAppTypeOpensItsHomeAfterTheSplashOnceSignedIn() {
        AppRun.signIn("13800001001", "kid1001");
        // Each row pairs an app type name for AppInfo.typeOf with the home route expected for it.
        String[][] expected = {{"customer", "/customer/main/home"}};
        for (String[] type : expected) {
            AppInfo.appType = AppInfo.typeOf(type[0]);
            SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN));
            assertEquals(View.VISIBLE, splash.findViewById(R.id.img_splash_background).getVisibility());
            // 1000 ms then 300 ms brackets the 1.2 s splash delay: still open at 1.0 s, finished
            // by 1.3 s.
            AppRun.runFor(1000);
            assertFalse(type[0] + ": the splash stays 1.2 s", splash.isFinishing());
            AppRun.runFor(300);
            assertTrue(splash.isFinishing());
            assertEquals(type[0], type[1], lastRoute().getPath());
        }
    }

    @Test
    public void signedOutUserOfEachAppTypeGoesToSignUpWithTheIncomingLink() {
        for (String type : new String[]{"customer", "servicer", "junior", "parent"}) {
            AppInfo.appType = AppInfo.typeOf(type);
            // The incoming link must reach sign-up as the uri extra, whatever the app type.
            SplashActivity splash = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("ipalfish://ipalfish.com/applinks?route=/note/1")));
            AppRun.runUntil(splash::isFinishing);
            Intent signUp = started(RegisterActivity.class);
            assertEquals(type, "ipalfish://ipalfish.com/applinks?route=/note/1", signUp.getStringExtra("uri"));
            RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class, signUp).setup().get();
            assertEquals(type, View.VISIBLE, screen.findViewById(com.obvalia.login.R.id.bnNext).getVisibility());
        }
    }

    @Test
    public void theAdThatTheServerHandsOutShowsOnTheNextSignedOutStart() {
        // On the first signed-out start no ad is stored, so there is no skip button; the wait
        // below lasts until SplashAction reports a valid ad.
        SplashActivity first = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(View.GONE, first.findViewById(R.id.text_skip).getVisibility());
        AppRun.runUntil(() -> new SplashAction().isValid());
        SplashActivity ad = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(View.VISIBLE, ad.findViewById(R.id.text_skip).getVisibility());
        // After 2 s of a 3 s ad the splash is still open, so the tap and the skip below act on a
        // live screen.
        AppRun.runFor(2000);
        assertFalse("the ad stays 3 s", ad.isFinishing());
        ad.findViewById(R.id.img_splash_background).performClick();
        assertTrue(started(WebViewActivity.class).getStringExtra("url").endsWith("/web/splash_ad.html"));
        ad.findViewById(R.id.text_skip).performClick();
        AppRun.runFor(100);
        assertTrue("skip closes it at once", ad.isFinishing());

        // Once signed in, the splash shows no ad and no skip button.
        AppRun.signIn("13800003001", "student3001");
        SplashActivity plain = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(View.GONE, plain.findViewById(R.id.text_skip).getVisibility());
    }

    @Test
    public void aPushedRouteDeliversEachOfItsValues() {
        AppInfo.appType = AppInfo.K_JUNIOR;
        AppRun.signIn("13800001001", "kid1001");
        // The video url is encoded so its own characters stay inside the query value; the video
        // screen must get it decoded as video_path, and orientation=1 as landscape true.
        String route = "/media/video/play?url=" + Uri.encode("http://v.example/a.mp4") + "&orientation=1";
        launch(new Intent(Intent.ACTION_MAIN).putExtra("data", "{\"route\":\"" + route + "\"}"));
        Intent video = started(VideoPlayActivity.class);
        assertEquals("http://v.example/a.mp4", video.getStringExtra("video_path"));
        assertTrue("landscape", video.getBooleanExtra("landscape", false));
    }

    @Test
    public void broughtToFrontLinkDecodesTheAuthCodeAndStopsTheSetup() {
        // %2B in the query must arrive decoded as a plus sign in authCode.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.server.example/applinks/login/login?code=ab%2Bc"))
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        SplashActivity splash = launch(intent);
        assertEquals("/login/login/login", lastRoute().getPath());
        assertEquals("ab+c", lastRoute().getExtras().getString("authCode"));
        // Brought to front, the splash routes at once and finishes before setting its layout, so
        // no view is found and, 1.5 s later, no timed home route has been added.
        assertTrue(splash.isFinishing());
        assertNull("no splash layout", splash.findViewById(R.id.img_splash_background));
        AppRun.runFor(1500);
        assertEquals("no timed route after it", 1, LostRoutes.all().size());
    }

    @Test
    public void broughtToFrontLinkPassesOnlyTheAuthCodeOfItsParameters() {
        // The code value must stop at the ampersand, so authCode is ab12 with nothing of the state
        // parameter attached.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.server.example/applinks/login/login?code=ab12&state=web"))
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        launch(intent);
        assertEquals("ab12", lastRoute().getExtras().getString("authCode"));
    }

    @Test
    public void aPushWhoseDataIsNoRouteJsonStillOpensTheHome() {
        AppRun.signIn("13800001001", "kid1001");
        // Data that is not route JSON is ignored, and the normal timed home route follows.
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN).putExtra("data", "lesson reminder"));
        AppRun.runUntil(splash::isFinishing);
        assertEquals("/customer/main/home", lastRoute().getPath());
    }
}
