package cn.obvalia.talk.module.base.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvalia.talk.baseui.base.BaseApp;
import com.obvalia.talk.baseui.model.BannerAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad that the splash may show, as last handed out by the server and kept in the preferences
 * ("splash", key "action"): {"img": url, "st": from, "et": until (seconds, 0 for open),
 * "action": {...}}.
 */
public class SplashAction {
    private static final String K_PREFS = "splash";
    private static final String K_ACTION = "action";

    private JSONObject json;

    public SplashAction() {
        String saved = BaseApp.instance().getSharedPreferences(K_PREFS, Context.MODE_PRIVATE).getString(K_ACTION, null);
        try {
            json = saved == null ? new JSONObject() : new JSONObject(saved);
        } catch (JSONException e) {
            json = new JSONObject();
        }
    }

    /**
     * Keeps the ad that the server handed out for the next start; none removes the last one.
     */
    public static void save(JSONObject action) {
        SharedPreferences.Editor editor = BaseApp.instance().getSharedPreferences(K_PREFS, Context.MODE_PRIVATE).edit();
        (action == null ? editor.remove(K_ACTION) : editor.putString(K_ACTION, action.toString())).apply();
    }

    /**
     * An ad with a picture, within its dates.
     */
    public boolean isValid() {
        long now = System.currentTimeMillis() / 1000;
        long start = json.optLong("st");
        long end = json.optLong("et");
        return !TextUtils.isEmpty(imageUrl()) && now >= start && (end == 0 || now <= end);
    }

    public String imageUrl() {
        return json.optString("img");
    }

    public BannerAction bannerAction() {
        JSONObject action = json.optJSONObject("action");
        return action == null ? null : new BannerAction().parse(action);
    }
}
