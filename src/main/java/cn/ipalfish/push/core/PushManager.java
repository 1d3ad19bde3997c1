package cn.ipalfish.push.core;

import android.content.Context;
import android.util.Log;

import com.obvalia.network.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this installation for pushes ("installid") and asks which push server to use
 * ("route"). The push connection itself belongs to the push service, which does not run here.
 */
public class PushManager {
    public static boolean debug;
    private static volatile JSONObject sRoute;

    public static void init(Context context, String packageName, String deviceId, String routeUrl, String activateUrl) {
        JSONObject body = new JSONObject();
        try {
            body.put("pkg", packageName).put("device_id", deviceId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new JsonRequest(activateUrl, null, body, task -> {
            if (debug) {
                Log.d("push", "installid: " + task.response.success);
            }
        }).execute();
        new JsonRequest(routeUrl, null, body, task -> {
            if (task.response.success) {
                sRoute = task.response.data.optJSONObject("ent");
            }
        }).execute();
    }

    /**
     * The push server that the route request named, or null before it answered.
     */
    public static JSONObject route() {
        return sRoute;
    }

    /** Hands the pushes of one type ("offline_package") to their handler. */
    public interface Handler {
        void handle(JSONObject message);
    }

    private static final java.util.Map<String, Handler> sHandlers = new java.util.HashMap<>();
    private static Class<?> sLaunchActivity;
    private static int sIconResId;
    private static String sAppName;

    public static void registerHandler(String type, Handler handler) {
        synchronized (sHandlers) {
            sHandlers.put(type, handler);
        }
    }

    /** The screen that a notification opens, with the app's icon and name. */
    public static void init(Class<?> launchActivity, int iconResId, String appName) {
        sLaunchActivity = launchActivity;
        sIconResId = iconResId;
        sAppName = appName;
    }
}
