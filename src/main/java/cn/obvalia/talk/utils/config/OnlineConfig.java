package cn.obvalia.talk.utils.config;

import cn.obvalia.talk.module.base.splash.SplashAction;

import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONObject;

/**
 * The switches that the server hands out ("/appconfig/dynamic/get", "ent.config"); its splash
 * ad ("splash") is kept for the next start.
 */
public class OnlineConfig {
    private static final OnlineConfig sInstance = new OnlineConfig();
    private volatile JSONObject config = new JSONObject();

    public static OnlineConfig getInstance() {
        return sInstance;
    }

    public void load() {
        BaseServerHelper.getInstance().sendRequest("/appconfig/dynamic/get", null, task -> {
            JSONObject ent = task.response.success ? task.response.data.optJSONObject("ent") : null;
            JSONObject loaded = ent == null ? null : ent.optJSONObject("config");
            if (loaded != null) {
                config = loaded;
                SplashAction.save(loaded.optJSONObject("splash"));
            }
        });
    }

    /** Whether the main thread's Handler is hooked to log its errors ("hook_handler"). */
    public boolean isHookHandlerEnabled() {
        return config.optBoolean("hook_handler", false);
    }

    /** A gray switch ("gray" object of the config); null when the config does not name it. */
    public Boolean gray(String key) {
        JSONObject gray = config.optJSONObject("gray");
        return gray == null || !gray.has(key) ? null : gray.optBoolean(key);
    }

    /** The picture at the top of the free trial form ("free_trial_image_url"); empty when none. */
    public String freeTrialImageUrl() {
        return config.optString("free_trial_image_url");
    }

    /** The call screen's plea to wait a little longer for the teacher ("call_hold_on_prompt"). */
    public String callHoldOnPrompt() {
        return config.optString("call_hold_on_prompt");
    }

    /** A value of the config as text; empty when it does not name it. */
    public String getValue(String key) {
        return config.optString(key);
    }

    public void refresh() {
        load();
    }

    /** The picture of a medal ("medal_url": a format of the kind and the level); empty when none. */
    public String getMedalUrl(int kind, int level) {
        String format = config.optString("medal_url");
        return format.isEmpty() ? "" : String.format(java.util.Locale.ROOT, format, kind, level);
    }

    /** The whole config. */
    public JSONObject getJson() {
        return config;
    }
}
