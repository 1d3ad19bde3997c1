/*
 * Signs in as the parent app and builds the home screen from the intent the splash starts. It then
 * checks the badge detail dialog in two ways. In the first, a badge-gain push dispatched through
 * the event center raises the dialog, and its show-off button leads to the share page, whose
 * message loads later. In the second, the dialog is shown directly for a badge with a zero count,
 * in its grey state. The tests set the app type and sign in, and tearDown logs out and restores
 * the customer type so later tests start from the default state.
 */
package cn.obvalia.talk.module.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.ipalfish.im.chat.PushMessage;
import cn.ipalfish.im.event.EventCenter;
import cn.ipalfish.im.event.EventType;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.module.badge.dialog.BadgeDetailDialog;
import cn.obvalia.talk.module.certificate.ui.ShareBadgeActivity;
import cn.obvalia.talk_parent.ParentMainActivity;

import com.obvalia.callback.Teacher;
import com.obvalia.main.splash.SplashActivity;
import com.obvalia.talk.baseservice.badge.Badge;
import com.obvalia.talk.baseservice.badge.BadgeService;
import com.obvalia.utils.app.AppInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppRun;

/** A gained badge (its push) shows in its detail dialog on the parent home, the popup that the home queues; "show off" shares it. */
@RunWith(RobolectricTestRunner.class)
public class BadgeDetailDialogTest {

    /**
     * Runs after each test because home() changes the static app type and the signed-in account,
     * and both would leak into the next test.
     */
    @After
    public void tearDown() {
        AppContext.account().logout();
        AppInfo.appType = AppInfo.K_CUSTOMER;
    }

    /**
     * Searches the whole window's decor view rather than the content view, so views inside the
     * dialog laid over the screen are found too. An id missing from the window gives a
     * NullPointerException, and an id that is not a TextView gives a ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.getWindow().getDecorView().findViewById(id)).getText().toString();
    }

    /**
     * The order is needed: first the app type, then sign-in, then the splash. The home is built
     * from the exact intent the splash started, so it gets whatever extras the splash put on it.
     */
    private static ParentMainActivity home() {
        AppInfo.appType = AppInfo.typeOf("parent");
        AppRun.signIn("13800001002", "parent1002");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent home = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(ParentMainActivity.class, home).setup().get();
    }

    @Test
    public void aGainedBadgeShowsOnTheHomeWithItsOwnerAndShowOff() throws Exception {
        ParentMainActivity main = home();
        // The push has kind 2 and subkind 1, the same certificate the parent holds in the server
        // data, so the share page later has something to load.
        EventCenter.instance().dispatch(new PushMessage(EventType.kBadgeGainMessage.value(), new JSONObject()
                .put("title", "Ten lessons").put("description", "You took ten lessons").put("image", "/web/badge/10.png")
                .put("kind", 2).put("subkind", 1)));
        // Gives queued work 200 ms to run so the home can take the push and show the dialog.
        AppRun.runFor(200);

        assertTrue(BadgeDetailDialog.isShowing(main));
        // The flag is cleared once the dialog shows, so the badge counts as seen.
        assertFalse("seen", BadgeService.instance().hasNewBadge());
        assertEquals("You received a badge", text(main, R.id.tvHeader));
        assertEquals("Ten lessons", text(main, R.id.tvTitle));
        assertEquals("You took ten lessons", text(main, R.id.tvDescription));
        // The push carries no user, so the nickname shown here comes from the signed-in parent's
        // account.
        assertEquals("Mia's mum", text(main, R.id.tvNickname));
        View showOff = main.getWindow().getDecorView().findViewById(R.id.tvShowOff);
        assertEquals(View.VISIBLE, showOff.getVisibility());
        // The click closes the dialog first and then starts the share page, which the next two
        // assertions check in that order.
        showOff.performClick();
        assertFalse(BadgeDetailDialog.isShowing(main));
        // Its share page, for the badge's certificate (seed: the parent earned kind 2, subkind 1).
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareBadgeActivity.class.getName(), share.getComponent().getClassName());
        ShareBadgeActivity page = Robolectric.buildActivity(ShareBadgeActivity.class, share).setup().get();
        // The share message is filled after an asynchronous load, so the test waits for text
        // instead of reading it at once.
        AppRun.runUntil(() -> text(page, R.id.tvShareMessage).length() > 0);
        assertEquals("Mia's mum earned \"Ten lessons\"", text(page, R.id.tvShareMessage));
    }

    @Test
    public void aBadgeNotReceivedIsGreyWithoutItsOwnerOrShowOff() throws Exception {
        ParentMainActivity main = home();
        // A count of 0 marks the badge as not received, which leads to the grey header and the
        // hidden owner row.
        Badge notYet = new Badge().parse(new JSONObject().put("title", "Hundred lessons").put("count", 0));
        Teacher other = new Teacher().parse(new JSONObject().put("id", 2001).put("name", "Mr. Lee"));
        // show returns the dialog, so the badge and user are set on it by chaining. The user given
        // here is a teacher, and it still stays hidden for an unreceived badge.
        BadgeDetailDialog dialog = BadgeDetailDialog.show(main, null).setBadge(notYet).setUser(other);
        assertEquals("Not received yet", text(main, R.id.tvHeader));
        assertEquals(View.GONE, dialog.findViewById(R.id.vgUserInfo).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tvShowOff).getVisibility());
        // A second show while one is open returns the same instance rather than stacking a new
        // dialog.
        assertEquals("one at a time", dialog, BadgeDetailDialog.show(main, null));
        dialog.findViewById(R.id.imvClose).performClick();
        assertFalse(BadgeDetailDialog.isShowing(main));
        // dismiss returns false when no dialog is open, which shows the close button already
        // removed it.
        assertFalse(BadgeDetailDialog.dismiss(main));
    }
}
