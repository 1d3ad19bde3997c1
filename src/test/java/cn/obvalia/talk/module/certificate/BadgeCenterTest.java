/*
 * Signs in as the kid in the junior app and checks the certificate centre and ShareBadgeActivity
 * against the server data read through ServerStandIn. The centre is opened through RouteHandler
 * with an applink whose route parameter is the encoded centre path. Rows are found by walking the
 * view pager's tree for a TextView with an exact title. A share page is built either from the
 * centre's click or from an intent made by share(). The claim test changes the kid's star coins
 * and claimed flag in the shared data and puts them back in finally, so other tests see the
 * original values.
 */
package cn.obvalia.talk.module.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.certificate.ui.JuniorBadgeCenterActivity;
import cn.obvalia.talk.module.certificate.ui.ShareBadgeActivity;

import com.obvalia.talk.baseui.model.RouteHandler;
import com.obvalia.utils.app.AppInfo;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.AppRun;
import standin.server.ServerStandIn;

/** The kid's certificate centre, opened by its link (/certificatebadge/center), and a certificate's share page. */
@RunWith(RobolectricTestRunner.class)
public class BadgeCenterTest {

    /**
     * The server path whose last request body shows whether a coin claim was sent.
     */
    private static final String OBTAIN = "/kidapi/kidachievement/achievement/obtain";

    @After
    public void tearDown() {
        // Only the app type is reset here. The account stays signed in, and each test signs in
        // again anyway.
        AppInfo.appType = AppInfo.K_CUSTOMER;
    }

    /**
     * The search is limited to the view pager, so the same words in the tab indicator cannot match
     * a row.
     */
    private static TextView row(Activity screen, String title) {
        return find(screen.findViewById(R.id.idStickynavlayoutViewpager), title);
    }

    /**
     * Depth-first search that returns the first match in child order, or null when nothing
     * matches. For example, if a group's first child has no match, the search goes on to the
     * second child, which holds "Ten lessons", and returns it. contentEquals compares the
     * characters of the view's text, so styled text with the same characters also matches.
     */
    private static TextView find(View view, String title) {
        if (view instanceof TextView && title.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // The loop condition also checks the type, so for a view that is not a ViewGroup the loop
        // runs zero times and the method falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Puts the extras under the same keys the centre uses; the first test reads rewardnum from the
     * centre's intent. The page is built without going through the centre.
     */
    private static ShareBadgeActivity share(int kind, int subkind, int reward) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareBadgeActivity.class)
                .putExtra("kind", kind).putExtra("subkind", subkind).putExtra("rewardnum", reward);
        return Robolectric.buildActivity(ShareBadgeActivity.class, intent).setup().get();
    }

    @Test
    public void centreListsTheCertificatesAndSharesAnEarnedOne() {
        AppInfo.appType = AppInfo.K_JUNIOR;
        AppRun.signIn("13800001001", "kid1001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // handle returns true when it accepts the route. The started intent is then read from the
        // application's shadow, not from the activity that handled the link.
        assertTrue(RouteHandler.handle(from, Uri.parse("ipalfish://ipalfish.com/applinks?route=" + Uri.encode("/certificatebadge/center"))));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        JuniorBadgeCenterActivity centre = Robolectric.buildActivity(JuniorBadgeCenterActivity.class, started).setup().get();
        // Both rows appear only after the server's list has loaded, so the test waits for both
        // titles.
        AppRun.runUntil(() -> row(centre, "First lesson") != null && row(centre, "Ten lessons") != null);
        // The tab label counts earned certificates: one, "First lesson".
        assertNotNull(find(centre.findViewById(R.id.idStickynavlayoutIndicator), "已获得证书(1)"));
        assertNotNull(row(centre, "Ten lessons"));

        // The earned certificate opens its share page, which offers its star coins.
        ((View) row(centre, "First lesson").getParent()).performClick();
        Intent shareIntent = shadowOf(centre).getNextStartedActivity();
        assertEquals(ShareBadgeActivity.class.getName(), shareIntent.getComponent().getClassName());
        // The centre passes the certificate's reward of 5 coins on to the share page.
        assertEquals(5, shareIntent.getIntExtra("rewardnum", 0));
        ShareBadgeActivity page = Robolectric.buildActivity(ShareBadgeActivity.class, shareIntent).setup().get();
        TextView message = page.findViewById(R.id.tvShareMessage);
        AppRun.runUntil(() -> message.getText().length() > 0);
        assertEquals("Mia earned \"First lesson\"", message.getText().toString());
        assertEquals("+5", ((TextView) page.findViewById(R.id.coinNumber)).getText().toString());

        // No WeChat here: the text is copied, the share is not sent and no coins are claimed.
        JSONObject claimed = ServerStandIn.running().lastBody(OBTAIN);
        page.findViewById(R.id.llShareButton).performClick();
        AppRun.runFor(300);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Mia earned \"First lesson\"", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The same object means the server got no obtain request, because the share was never
        // sent.
        assertSame(claimed, ServerStandIn.running().lastBody(OBTAIN));
    }

    @Test
    public void aSharedCertificatesCoinsAreClaimedOnce() throws Exception {
        AppInfo.appType = AppInfo.K_JUNIOR;
        AppRun.signIn("13800001001", "kid1001");
        // The first user in the server data is the signed-in kid. Changes the server makes to this
        // object can be read here directly.
        JSONObject kid = ServerStandIn.running().store().getJSONArray("users").getJSONObject(0);
        ShareBadgeActivity page = share(1, 1, 5);
        AppRun.runUntil(() -> ((TextView) page.findViewById(R.id.tvShareMessage)).getText().length() > 0);
        try {
            // The share reports as sent, which is what leads to the coin claim.
            WXAPIFactory.setNextSent(true);
            page.findViewById(R.id.llShareButton).performClick();
            AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals("获取星币成功～", ShadowToast.getTextOfLatestToast());
            // The claim adds 5 coins, the reward passed to share().
            assertEquals(5, kid.getInt("starcoins"));
            assertEquals(View.INVISIBLE, page.findViewById(R.id.llShareButton).getVisibility());
            assertEquals(View.VISIBLE, page.findViewById(R.id.clShareContainer).getVisibility());

            // Clears the earlier toast so the wait below stops only on a new one.
            ShadowToast.reset();
            WXAPIFactory.setNextSent(true);
            page.findViewById(R.id.llShareButton).performClick();
            AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
            // The server refuses a second claim for the same certificate, and the coins stay at 5.
            assertEquals("The star coins of this certificate are claimed already", ShadowToast.getTextOfLatestToast());
            assertEquals(5, kid.getInt("starcoins"));
        } finally {
            // Puts the kid's data back so another test can claim again.
            kid.remove("starcoins");
            kid.getJSONArray("gotCertificates").getJSONObject(0).put("claimed", false);
        }
    }

    @Test
    public void aCertificateNotEarnedHasNoSharePage() {
        AppInfo.appType = AppInfo.K_JUNIOR;
        AppRun.signIn("13800001001", "kid1001");
        // Kind 2 is a certificate the kid has not earned, so no reward is offered.
        ShareBadgeActivity page = share(2, 1, 0);
        AppRun.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This certificate is not earned yet", ShadowToast.getTextOfLatestToast());
        // The refusal hides the loading view and leaves the message empty.
        assertEquals(View.GONE, page.findViewById(R.id.loadingView).getVisibility());
        assertEquals(0, ((TextView) page.findViewById(R.id.tvShareMessage)).getText().length());
    }
}
