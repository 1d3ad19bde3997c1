/*
 * Sets or clears the signed-in user's follow of another user in the store's "follows" list,
 * removing any existing pair and re-adding it only when "follow" is true, so each pair appears at
 * most once.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Follow and unfollow ("follows": uid follows followed), for the member card of the classroom.
 */
class FollowApis {

    static void register(ServerStandIn server) {
        server.on("/profile/follow/set", (user, body) -> {
            long me = ServerStandIn.signedIn(user).optLong("id");
            long other = body.optLong("uid");
            if (other == me || StudyPlanApis.userById(server, other) == null) {
                throw new ServerStandIn.ApiError("no such user");
            }
            // The seed must hold "follows", since getJSONArray throws when the key is missing.
            JSONArray follows = server.store().getJSONArray("follows");
            // Iterating backwards keeps removals from shifting unvisited entries.
            for (int i = follows.length() - 1; i >= 0; i--) {
                JSONObject follow = follows.getJSONObject(i);
                if (follow.optLong("uid") == me && follow.optLong("followed") == other) {
                    follows.remove(i);
                }
            }
            if (body.optBoolean("follow")) {
                follows.put(new JSONObject().put("uid", me).put("followed", other));
            }
            return null;
        });
    }
}
