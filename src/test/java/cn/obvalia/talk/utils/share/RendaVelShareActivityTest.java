package cn.obvalia.talk.utils.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ipalfish.im.chat.PushMessage;
import cn.ipalfish.im.event.EventCenter;
import cn.ipalfish.im.event.EventType;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.message.chat.ChatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.talk.baseui.service.ShareService;
import com.obvalia.talk.baseui.share.ShareContent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.AppRun;
import standin.server.ServerStandIn;

/** The share provider (/talk/service/share) and the app's own chat share (/talk/rendavel/share). */
@RunWith(RobolectricTestRunner.class)
public class RendaVelShareActivityTest {

    /** A user's message reaches the app as a push; its sender's chat is a share target from then on. */
    private static void messageFrom(long user, String name) throws Exception {
        // The follow push carries the sender id and name; the name is what row() later matches.
        EventCenter.instance().dispatch(new PushMessage(EventType.kFollowMessage.value(),
                new JSONObject().put("from", user).put("name", name).put("text", name + " follows you")));
    }

    private static View row(ListView list, String name) {
        // Measuring and laying out the list makes it create its row views. Only rows that fit in
        // the 2000 pixel height are searched, and each row must be a TextView whose whole text
        // equals the name.
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i)).getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no chat " + name);
    }

    private static JSONArray sent() {
        // No array yet means nothing has been sent, so the count starts at 0.
        JSONArray messages = ServerStandIn.running().store().optJSONArray("chatMessages");
        return messages == null ? new JSONArray() : messages;
    }

    @Test
    public void aSharedCardGoesToThePickedChat() throws Exception {
        // Signed in as 1002, which the sent message later shows as its sender.
        AppRun.signIn("13800001002", "parent1002");
        messageFrom(2001, "Mr. Lee");
        int before = sent().length();

        // A page reaches the share provider by its path, as the podcast share page does.
        ShareService service = (ShareService) ARouter.getInstance().build("/talk/service/share").navigation();
        // The lookup by path and the lookup by interface yield the same implementation class.
        assertSame(service.getClass(), ARouter.getInstance().navigation(ShareService.class).getClass());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The item selection is what starts the picker, as the next asserts check; the id 31 in
        // the JSON is what later shows in the attached card.
        service.showShareSheet(page, 2, "", new JSONObject().put("id", 31)).onEditItemSelected(10);

        // The picker is started from the application context, so its intent is read from the
        // application's shadow.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RendaVelShareActivity.class.getName(), picker.getComponent().getClassName());
        RendaVelShareActivity share = Robolectric.buildActivity(RendaVelShareActivity.class, picker).setup().get();
        row(share.findViewById(R.id.lvMessage), "Mr. Lee").performClick();
        // Picking a chat closes the picker and starts the chat screen.
        assertTrue(share.isFinishing());

        // The chat opens with the card attached; send sends it to that user.
        Intent chatIntent = shadowOf(share).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        assertTrue(((TextView) chat.findViewById(R.id.tvAttached)).getText().toString().contains("\"id\":31"));
        chat.findViewById(R.id.tvSend).performClick();
        // Waits for the send to reach the store before the newest message is read.
        AppRun.runUntil(() -> sent().length() > before);
        JSONObject message = sent().getJSONObject(sent().length() - 1);
        assertEquals(1002, message.getLong("from"));
        assertEquals(2001, message.getLong("to"));
        assertEquals("kRendaVelCard", message.getString("type"));
        assertEquals(View.GONE, chat.findViewById(R.id.tvAttached).getVisibility());
    }

    @Test
    public void searchAndMultiSelectSendAForwardToEachPickedChat() throws Exception {
        AppRun.signIn("13800001002", "parent1002");
        messageFrom(2001, "Mr. Lee");
        messageFrom(3001, "Sam");
        messageFrom(1001, "Mia");
        int before = sent().length();

        // Without content there is nothing to share: the picker closes.
        assertTrue(Robolectric.buildActivity(RendaVelShareActivity.class).setup().get().isFinishing());

        RendaVelShareActivity.start(RuntimeEnvironment.getApplication(), new ShareContent(cn.ipalfish.im.chat.EventType.kText, "See you at 7"), true);
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RendaVelShareActivity share = Robolectric.buildActivity(RendaVelShareActivity.class, picker).setup().get();
        ListView list = share.findViewById(R.id.lvMessage);
        TextView right = share.findViewById(R.id.tvNavBarRight);
        ((EditText) share.findViewById(R.id.etSearch)).setText("A");
        assertEquals(2, list.getAdapter().getCount());

        // The right button switches to multi-select; its label then counts the picks, and a tap
        // sends to each picked chat.
        right.performClick();
        assertEquals("Single", right.getText().toString());
        row(list, "Sam").performClick();
        row(list, "Mia").performClick();
        assertEquals("Send (2)", right.getText().toString());
        right.performClick();
        assertTrue(share.isFinishing());
        AppRun.runUntil(() -> sent().length() >= before + 2);
        AppRun.runFor(100);
        assertEquals("Sent", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 2, sent().length());
        // The two sends may arrive in either order, so the pair is checked by sum, 3001 + 1001 =
        // 4002, and by product, which together fix both ids whatever their order.
        long first = sent().getJSONObject(before).getLong("to");
        long second = sent().getJSONObject(before + 1).getLong("to");
        assertEquals(4002, first + second);
        assertEquals(3001 * 1001, first * second);
        assertEquals("kText", sent().getJSONObject(before + 1).getString("type"));
        // Multi-select sends directly and opens no chat.
        assertNull(shadowOf(share).getNextStartedActivity());
    }
}
