/*
 * Exercises what the app's module start-up sets up: WebRouter routing and the handling of push
 * messages. The first test sends links through RouteHandler and WebRouter and checks which keys
 * and patterns are taken. The second dispatches push messages through EventCenter and counts the
 * posted notifications and the unread messages per sender. setUp clears LostRoutes, so get(0) is
 * the first request the test made.
 */
package cn.obvalia.talk.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import cn.htjyb.route.core.WebRouter;
import cn.ipalfish.im.chat.ChatSessionManager;
import cn.ipalfish.im.chat.PushMessage;
import cn.ipalfish.im.event.EventCenter;
import cn.ipalfish.im.event.EventType;

import com.obvalia.callback.Teacher;
import com.obvalia.talk.baseui.model.RouteHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import host.LostRoutes;

/** The module start-up as the app runs it at its start (BaseApp loads it by name). */
@RunWith(RobolectricTestRunner.class)
public class TalkAllAppApplicationImplTest {
    /**
     * Host screen for routing, and the source of the notification service.
     */
    private Activity activity;

    @Before
    public void setUp() {
        LostRoutes.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void theWebRouterOpensTheLinksOfItsKeys() {
        // The topic route reaches the route engine with the query stripped from its path, while
        // the query stays on the Postcard's Uri.
        assertTrue(RouteHandler.handle(activity, Uri.parse("ipalfish://ipalfish.com/applinks?route="
                + Uri.encode("/topic/detail/5?from=push&rank=2"))));
        assertEquals("/topic/detail/5", LostRoutes.all().get(0).getPath());
        assertEquals("the query goes along", "2", LostRoutes.all().get(0).getUri().getQueryParameter("rank"));
        // "/note/3" matches a route module's pattern. "/nokey" has no key at all, and "/note/x/y"
        // has the key but matches no pattern.
        assertTrue("a route module's pattern", WebRouter.getInstance().route(activity, "/note/3"));
        assertFalse("no key", WebRouter.getInstance().route(activity, "/nokey/detail/5"));
        assertFalse("a module key without a pattern", WebRouter.getInstance().route(activity, "/note/x/y"));
    }

    /**
     * Builds a PushMessage from the event type's value and the JSON content, then dispatches it
     * through EventCenter as an incoming push would arrive.
     */
    private static void push(EventType type, String content) throws Exception {
        EventCenter.instance().dispatch(new PushMessage(type.value(), new JSONObject(content)));
    }

    @Test
    public void onlyTheListedMessagesOfOtherSendersNotify() throws Exception {
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                activity.getSystemService(Context.NOTIFICATION_SERVICE));
        // A follow from sender 7 posts exactly one notification, and its content text is the
        // message text.
        push(EventType.kFollowMessage, "{\"from\":7,\"text\":\"Li follows you\"}");
        assertEquals(1, notifications.size());
        assertEquals("Li follows you", shadowOf(notifications.getAllNotifications().get(0)).getContentText());
        // The like is from sender 2, the badge type is not notified, and comment type 9 is not
        // notified, so the count stays 1.
        push(EventType.kLikeMessage, "{\"from\":2}");
        push(EventType.kBadgeGainMessage, "{\"from\":7}");
        push(EventType.kGeneralComment, "{\"from\":7,\"commenttype\":9}");
        assertEquals("quiet sender, unlisted type, other comment", 1, notifications.size());
        // Comment type 2 from sender 8 notifies, making 2.
        push(EventType.kGeneralComment, "{\"from\":8,\"commenttype\":2,\"text\":\"on your topic\"}");
        assertEquals(2, notifications.size());

        ChatSessionManager chats = ChatSessionManager.getInstance();
        // Sender 7 sent three messages (follow, badge, comment 9), and all three count as unread
        // even though only one of them notified.
        assertEquals("unread of sender 7", 3, chats.getSender(chats.getSession(new Teacher(7, 1))).unread());
    }
}
