/*
 * Tests the web page fragment opened by its ARouter path, both inside the parent home's shop tab
 * and on its own. The first test goes from the splash screen to the parent home, selects the shop
 * tab, and checks the URL loaded into the platform WebView and the page request the server
 * receives. The second test gives the fragment a URL whose route parameter names an app route. The
 * app route is then recorded by LostRoutes, and the web view loads nothing. tearDown signs out and
 * puts the app type back to customer, because the first test switches it to parent.
 */
package cn.obvalia.talk.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk_parent.ParentMainActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.main.splash.SplashActivity;
import com.obvalia.talk.baseui.url.ClientUrl;
import com.obvalia.utils.app.AppInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppRun;
import host.LostRoutes;
import host.WebPages;
import standin.server.ServerStandIn;

/** The web page in a tab, asked for by its ARouter path as the parent home asks for it. */
@RunWith(RobolectricTestRunner.class)
public class RendaVelWebViewFragmentTest {

    @After
    public void tearDown() {
        AppContext.account().logout();
        AppInfo.appType = AppInfo.K_CUSTOMER;
    }

    private static RendaVelWebView webView(Fragment fragment) {
        // The fragment's web view, read from its inflated view, so the fragment must already be
        // attached.
        return fragment.getView().findViewById(R.id.wvWebPage);
    }

    @Test
    public void parentHomesShopTabShowsTheStarShopPageOfTheServer() throws Exception {
        // The parent app type makes the splash screen go on to the parent home.
        AppInfo.appType = AppInfo.typeOf("parent");
        AppRun.signIn("13800001002", "parent1002");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The splash screen starts the home for the signed-in parent, and its started Intent
        // builds that home.
        ParentMainActivity main = Robolectric.buildActivity(ParentMainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigaion)).setSelectedItemId(R.id.junior_shopping);
        ViewPager pager = main.findViewById(R.id.viewPager);
        // instantiateItem returns the fragment already held for the current page rather than
        // making another.
        Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertTrue(tab instanceof RendaVelWebViewFragment);

        String url = ClientUrl.kParentStarShoppingUrl.value();
        // The tab adds these query parameters to the configured shop URL before loading it.
        assertEquals(url + "?source=3&rendavel_fullscreen=1&disable_back_icon=1&inpalfish=1",
                shadowOf(WebPages.platformView(webView(tab))).getLastLoadedUrl());
        String path = Uri.parse(url).getPath();
        // Requests are counted per path, so comparing before and after shows that one load reached
        // the server.
        int before = ServerStandIn.running().pageRequests(path);
        assertTrue(WebPages.load(webView(tab)).contains("Stars: 120"));
        assertEquals(before + 1, ServerStandIn.running().pageRequests(path));
        // Once the page has loaded, the progress bar is hidden.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.pBar).getVisibility());
    }

    @Test
    public void aRouteLinkOfTheAppOpensItsScreenInsteadOfThePage() {
        // Cleared so the last entry read below comes from this test.
        LostRoutes.clear();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The route parameter is URL-encoded so that its slashes stay inside the one query value.
        Fragment tab = (Fragment) ARouter.getInstance().build("/talk/module/web/fragment/palfishwebview")
                .withString("url", "https://m.ipalfish.com/any?route=" + Uri.encode("/note/12")).navigation();
        // commitNow attaches the fragment at once, so its view and web view exist for the checks.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        // The route in the link is sent through navigation and recorded under the app's note
        // detail path.
        assertEquals("/note/activity/detail", LostRoutes.all().get(LostRoutes.all().size() - 1).getPath());
        // No URL was loaded, so the page itself was never requested.
        assertNull(shadowOf(WebPages.platformView(webView(tab))).getLastLoadedUrl());
        assertFalse("the tab's host stays", host.isFinishing());
    }
}
