/*
 * Opens the moments home through a completed ARouter postcard and checks its two feeds, its create
 * menu and the unread mark on the followed tab. The controller is kept in a field so tearDown can
 * destroy the screen and log out after each test. Two recursive helpers walk the view tree. shows
 * looks for visible text containing a string, and click taps every text view whose text matches
 * exactly.
 */
package cn.obvalia.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ipalfish.im.chat.ChatSessionManager;
import cn.ipalfish.im.chat.PushMessage;
import cn.ipalfish.im.event.EventType;
import cn.obvalia.talk.common.AppContext;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.base.BaseApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import host.AppRun;

/** The moments home (/moments/main): its two feeds from the server and its create menu. */
@RunWith(RobolectricTestRunner.class)
public class MomentsActivityTest {

    private org.robolectric.android.controller.ActivityController<MomentsActivity> controller;

    @After
    public void tearDown() {
        // Destroys the screen so it does not outlive the test, then signs out.
        controller.destroy();
        AppContext.account().logout();
    }

    private MomentsActivity open() {
        Postcard postcard = ARouter.getInstance().build("/moments/main").withBoolean("show_back_view", true);
        // completion resolves the path to its destination class and fills the extras. The intent
        // below uses both, with show_back_view set to true.
        LogisticsCenter.completion(postcard);
        Intent intent = new Intent(BaseApp.instance(), postcard.getDestination()).putExtras(postcard.getExtras());
        controller = Robolectric.buildActivity(MomentsActivity.class, intent).setup();
        return controller.get();
    }

    private static boolean shows(View root, String text) {
        // isShown excludes views on a hidden tab or inside a gone parent, so text from the other
        // feed does not count.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void click(View root, String text) {
        // contentEquals compares the whole text, so only an exact label is clicked. The walk goes
        // on after a hit, so every matching view is clicked.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @Test
    public void theFeedsListMomentsAndThePlusOpensTheEditor() {
        AppRun.signIn("13800001002", "parent1002");
        MomentsActivity screen = open();
        View root = screen.getWindow().getDecorView();
        // Fragment 0 is taken as the recommended feed. After the tab switch, fragment 1 is taken
        // as the followed feed, in the order the fragment manager lists them.
        View recommended = screen.getSupportFragmentManager().getFragments().get(0).getView();
        // Rows read author, colon, then text, so one string checks both the author and the text.
        AppRun.runUntil(() -> shows(recommended, "Sam: Counting song One, two, three"));
        assertTrue("recommended: every moment", shows(recommended, "Mr. Lee: Our new reading corner"));

        // The followed tab: only the users whom the parent follows.
        click(root, screen.getString(R.string.moment_followed));
        View followed = screen.getSupportFragmentManager().getFragments().get(1).getView();
        AppRun.runUntil(() -> shows(followed, "Mr. Lee"));
        assertTrue(shows(followed, "Mr. Lee: Our new reading corner"));
        // An author whom the parent does not follow must not appear in this feed.
        assertTrue(!shows(followed, "Sam:"));

        // "+": picture-text opens the moment editor for its result.
        screen.findViewById(com.obvalia.talk.baseui.R.id.ivRight).performClick();
        click(root, screen.getString(R.string.moments_create_title));
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MomentCreateActivity.class.getName(), started.intent.getComponent().getClassName());
        // The editor is started for a result with request code 1001.
        assertEquals(1001, started.requestCode);
    }

    @Test
    public void aFollowedUsersNewMomentShowsTheRedPointOnTheOtherTab() throws Exception {
        AppRun.signIn("13800001002", "parent1002");
        MomentsActivity screen = open();
        String followed = screen.getString(R.string.moment_followed);
        // A push of the followed-moment event type from user 2001 is fed straight to the chat
        // session manager, as if it came from the server.
        ChatSessionManager.getInstance().onEventReceived(1,
                new PushMessage(EventType.kFollowedPodcastMessage.value(), new JSONObject().put("from", 2001)));
        // The unread mark shows as the tab title followed by a space and a bullet in the title
        // indicator.
        assertTrue(shows(screen.findViewById(R.id.svpiTitle), followed + " \u2022"));
    }
}
