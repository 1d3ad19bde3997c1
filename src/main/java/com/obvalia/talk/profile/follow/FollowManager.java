package com.obvalia.talk.profile.follow;

import com.obvalia.talk.baseui.utils.BaseServerHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The users whom the signed-in user follows, as far as the app has learned them, and the follow
 * and unfollow requests ("/profile/follow/set").
 */
public class FollowManager {

    public interface FollowCallback {
        /** The request was done; follow tells which way it went. */
        void onSuccess(long userId, boolean follow);

        void onFailure(long userId, boolean follow, String errorMsg);
    }

    private final Set<Long> followed = new HashSet<>();

    public boolean isFollowed(long userId) {
        return followed.contains(userId);
    }

    public void addFollowed(long userId) {
        followed.add(userId);
    }

    public void removeFollowed(long userId) {
        followed.remove(userId);
    }

    /** Follows (true) or unfollows the user; the callers update the cache on success. */
    public void setFollow(boolean follow, long userId, FollowCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("uid", userId).put("follow", follow);
        } catch (JSONException e) {
            callback.onFailure(userId, follow, e.getMessage());
            return;
        }
        BaseServerHelper.getInstance().sendRequest("/profile/follow/set", body, task -> {
            if (task.response.success) {
                callback.onSuccess(userId, follow);
            } else {
                callback.onFailure(userId, follow, task.response.errorMessage());
            }
        });
    }
}
