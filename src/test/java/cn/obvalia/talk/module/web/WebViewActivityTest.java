package cn.obvalia.talk.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.htjyb.web.JsonUtils;
import cn.obvalia.talk.R;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.pay.standin.PayChannels;
import com.obvalia.talk.baseui.widgets.NavigationBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import host.AppRun;
import host.LostRoutes;
import host.WebPages;
import standin.server.ServerStandIn;

/** The in-app web screen, opened by its ARouter path as the app's screens open it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String K_SHOP = "/web/star_shop.html";
    private Activity caller;

    @Before
    public void setUp() {
        // Routes recorded by an earlier test would otherwise be read as the last postcard.
        LostRoutes.clear();
        // A started caller is needed because the route navigates from it and the started intent is
        // read from its shadow.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private WebViewActivity open(String url) {
        ARouter.getInstance().build("/talk/web/webview").withString("url", url).withString("title", "Shop")
                .navigation(caller);
        // The intent the router started is fed to the real screen, so the screen receives the url
        // and title extras.
        Intent started = shadowOf(caller).getNextStartedActivity();
        // A screen that closes in onCreate goes no further, as on a device.
        ActivityController<WebViewActivity> screen = Robolectric.buildActivity(WebViewActivity.class, started).create();
        // Only a screen still alive after onCreate is started, resumed and made visible; a
        // finishing one is returned as is, so tests can assert that it closed.
        return screen.get().isFinishing() ? screen.get() : screen.start().postCreate(null).resume().visible().get();
    }

    private static RendaVelWebView webView(Activity activity) {
        return activity.findViewById(R.id.wvWebPage);
    }

    /** The page calls the bridge as its script does: jsbridge.call(module, method, params, id). */
    private static void call(Activity activity, String module, String method, String params, String id) {
        // Takes the object the screen registered under JsonUtils.K_INTERFACE and calls it
        // directly, which is what the page's script reaches through the bridge; the 100 ms run
        // lets any posted answer reach the WebView.
        JsonUtils bridge = (JsonUtils) shadowOf(WebPages.platformView(webView(activity))).getJavascriptInterface(JsonUtils.K_INTERFACE);
        bridge.call(module, method, params, id);
        AppRun.runFor(100);
    }

    private static String lastJs(Activity activity) {
        return shadowOf(WebPages.platformView(webView(activity))).getLastEvaluatedJavascript();
    }

    @Test
    public void opensThePageFromTheServerAndShowsItsTitle() throws Exception {
        String url = ServerStandIn.running().host() + K_SHOP;
        WebViewActivity activity = open(url);
        // The screen loads the given address with an extra query parameter appended, and shows the
        // title passed in until the page supplies its own.
        assertEquals(url + "?inpalfish=1", shadowOf(WebPages.platformView(webView(activity))).getLastLoadedUrl());
        NavigationBar navBar = activity.getMNavBar();
        assertEquals("Shop", navBar.getLeftText());

        int before = ServerStandIn.running().pageRequests(K_SHOP);
        WebPages.load(webView(activity));
        assertEquals(before + 1, ServerStandIn.running().pageRequests(K_SHOP));
        assertEquals("Star shop", navBar.getLeftText());
        assertEquals(View.GONE, activity.findViewById(R.id.pBar).getVisibility());
    }

    @Test
    public void aRouteLinkOfTheAppOpensItsScreenAndAnEmptyUrlNothing() {
        // A link whose route parameter names an app path goes to the router instead of being
        // loaded: /note/12 becomes the note detail route and the web screen closes. An empty url
        // closes it too.
        WebViewActivity routed = open("https://m.ipalfish.com/any?route=" + android.net.Uri.encode("/note/12"));
        assertTrue(routed.isFinishing());
        assertEquals("/note/activity/detail", LostRoutes.all().get(LostRoutes.all().size() - 1).getPath());
        assertTrue(open("").isFinishing());
    }

    @Test
    public void payFromThePageGoesToThePayChannelsAndAnswersUnpaid() throws Exception {
        WebViewActivity activity = open(ServerStandIn.running().host() + K_SHOP);
        WebPages.load(webView(activity));
        String buy = "{\"paytype\": 1, \"paymethod\": 1, \"paycontext\": \"star-1\", \"amount\": 300}";
        // Paycontext star-1 was never marked paid, so the answer has code 2, msg unpaid and ret
        // false, passed back under the caller's id.
        call(activity, "business", "buy", buy, "bought");
        assertEquals("jsbridgeCallback(\"bought\", {\"module\":\"business\",\"msg\":\"unpaid\",\"code\":2,\"ret\":false})",
                lastJs(activity));

        // Marking star-2 paid first makes the same request answer just ret true; reusing the id
        // bought works because only the newest answer is checked.
        PayChannels.markPaid("star-2");
        call(activity, "business", "buy", buy.replace("star-1", "star-2"), "bought");
        assertEquals("jsbridgeCallback(\"bought\", {\"ret\":true})", lastJs(activity));
    }

    @Test
    public void openingAnAppThatIsNotThereIsAnsweredOnce() throws Exception {
        WebViewActivity activity = open(ServerStandIn.running().host() + K_SHOP);
        WebPages.load(webView(activity));
        call(activity, "scheme", "open", "{\"url\": \"nosuchapp://open\"}", "app");
        // The message text is left unchecked; only the scheme module prefix and the code 2, ret
        // false ending are asserted.
        assertTrue(lastJs(activity), lastJs(activity).startsWith("jsbridgeCallback(\"app\", {\"module\":\"scheme\",\"msg\":"));
        assertTrue(lastJs(activity), lastJs(activity).endsWith("\"code\":2,\"ret\":false})"));
    }

    @Test
    public void aCouponChoiceWithoutCouponsOpensThePickerWithNone() throws Exception {
        WebViewActivity activity = open(ServerStandIn.running().host() + K_SHOP);
        WebPages.load(webView(activity));
        // With no coupons the picker route is still opened, carrying no coupon extra.
        call(activity, "coupon", "select", "{\"tradeType\": 1, \"availableType\": 0, \"price\": 9.9, \"courseOwnerId\": 7}", "none");
        Postcard picker = LostRoutes.all().get(LostRoutes.all().size() - 1);
        assertEquals("/pay/coupon/select", picker.getPath());
        assertNull(picker.getExtras().getSerializable("coupon"));
    }

    @Test
    public void aPageReadsBackTheEmptyDataThatItSaved() throws Exception {
        WebViewActivity activity = open(ServerStandIn.running().host() + K_SHOP);
        WebPages.load(webView(activity));
        // Saving the string {} and reading it back answers ret true with no data field, as the
        // asserted callback shows.
        call(activity, "localdata", "save", "{\"key\": \"draft\", \"type\": \"string\", \"value\": \"{}\"}", "saved");
        call(activity, "localdata", "read", "{\"key\": \"draft\", \"type\": \"string\"}", "read");
        assertEquals("jsbridgeCallback(\"read\", {\"ret\":true})", lastJs(activity));
    }

    @Test
    public void backGoesToThePageFirstThenItsHistoryThenCloses() throws Exception {
        String host = ServerStandIn.running().host();
        WebViewActivity activity = open(host + K_SHOP);
        WebPages.load(webView(activity));
        // After the page asks for onBack, the first back press is answered to the page and the
        // screen stays open. Once a second page has loaded, back goes to the previous page first,
        // and only the next press finishes the screen.
        call(activity, "app", "onBack", "{}", "back");
        activity.onBackPressed();
        assertEquals("jsbridgeCallback(\"back\", {\"ret\":true})", lastJs(activity));
        assertFalse(activity.isFinishing());

        webView(activity).loadUrl(host + "/web/missing.html");
        WebPages.load(webView(activity));
        activity.onBackPressed();
        assertFalse("back to the first page", activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
