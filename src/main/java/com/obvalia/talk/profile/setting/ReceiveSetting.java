/*
 * Holds the ids of teachers marked as recommended in this process and sends the get and set
 * requests. loadRecommendState adds an id only when the server says it is recommended; recommend
 * reports its result through the callback.
 */
package com.obvalia.talk.profile.setting;

import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The teachers that the user recommends. No file names its API path, so the server stand-in
 * answers "/profile/teacher/recommend/get" and ".../set".
 */
public class ReceiveSetting {

    public interface Callback {
        void onSuccess(long servicerId, boolean recommend);

        void onFailure(long servicerId, boolean recommend, String message);
    }

    /**
     * Ids are only added; nothing here removes one.
     */
    private final Set<Long> recommended = new HashSet<>();

    public void markRecommended(long servicerId) {
        recommended.add(servicerId);
    }

    /** Asks the server whether the teacher is recommended already. */
    public void loadRecommendState(long servicerId) {
        BaseServerHelper.getInstance().sendRequest("/profile/teacher/recommend/get", body(servicerId, null), task -> {
            // A failed request or a missing "ent" object counts as not recommended and is reported
            // to no one.
            JSONObject ent = task.response.success ? task.response.data.optJSONObject("ent") : null;
            if (ent != null && ent.optBoolean("recommend")) {
                markRecommended(servicerId);
            }
        });
    }

    public void recommend(long servicerId, Callback callback) {
        // On success this does not add the id to the set; only the callback hears it.
        BaseServerHelper.getInstance().sendRequest("/profile/teacher/recommend/set", body(servicerId, true), task -> {
            if (task.response.success) {
                callback.onSuccess(servicerId, true);
            } else {
                callback.onFailure(servicerId, true, task.response.errorMessage());
            }
        });
    }

    /**
     * putOpt skips a null value, so the get body carries only "teaid", while the set body also
     * carries "recommend": true.
     */
    private static JSONObject body(long servicerId, Boolean recommend) {
        try {
            return new JSONObject().put("teaid", servicerId).putOpt("recommend", recommend);
        } catch (JSONException e) {
            // Rethrown unchecked, so the request methods need no try block.
            throw new IllegalArgumentException(e);
        }
    }
}
