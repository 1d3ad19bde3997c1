package cn.obvalia.talk.module.badge.operation;

import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's badges. No file names the teacher badges' API path, so the server stand-in
 * answers it at "/profile/servicer/badge/list" ("items", each badge as JSON); a failed query is
 * none.
 */
public class BadgeManager {

    public interface Listener {
        void onBadges(int count, List<Object> badges);
    }

    public static void loadBadgeCount(long userId, Listener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("uid", userId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        BaseServerHelper.getInstance().sendRequest("/profile/servicer/badge/list", body, task -> {
            JSONArray items = task.response.success && task.response.data.optJSONObject("ent") != null
                    ? task.response.data.optJSONObject("ent").optJSONArray("items") : null;
            List<Object> badges = new ArrayList<>();
            for (int i = 0; items != null && i < items.length(); i++) {
                badges.add(items.opt(i));
            }
            listener.onBadges(badges.size(), badges);
        });
    }
}
