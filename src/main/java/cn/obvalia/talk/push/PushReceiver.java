package cn.obvalia.talk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.ipalfish.im.chat.PushMessage;
import cn.ipalfish.im.event.EventCenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the messages that the push service delivers (broadcast "<package>.push", extras
 * "type" and "content" JSON) and hands them to EventCenter.
 */
public class PushReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        sConnected = true;
        context.registerReceiver(new PushReceiver(),
                new IntentFilter(context.getPackageName() + ".push"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String content = intent.getStringExtra("content");
        try {
            EventCenter.instance().dispatch(new PushMessage(intent.getIntExtra("type", 0),
                    content == null ? new JSONObject() : new JSONObject(content)));
        } catch (JSONException e) {
            com.obvalia.utils.Logger.error("push: bad content " + content);
        }
    }

    /** What the push connection posts on the EventBus. */
    public enum Event {
        kPushConnectStateChange
    }

    private static boolean sConnected;

    /** Whether the app gets pushes: its receiver is registered. */
    public static boolean isConnected() {
        return sConnected;
    }
}
