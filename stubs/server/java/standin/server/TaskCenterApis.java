package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The endpoints of the kid's star task centre, computed from the kid's record in "starTasks" of
 * the seed: stars, task groups (with "countdown", the seconds to their next change, when set),
 * the week's sign-in (a sign-in gives one star; seven days open the treasure box).
 */
class TaskCenterApis {
    static final int SIGN_DAYS_FOR_BOX = 7;

    static void register(ServerStandIn server) {
        server.on("/cottage/todocenter/star/account/get", (user, body) -> stars(record(server, user)));
        server.on("/cottage/todocenter/task/list", (user, body) -> {
            JSONObject record = record(server, user);
            JSONObject ent = new JSONObject().put("groups", record.optJSONArray("groups"));
            if (record.has("countdown")) {
                ent.put("countdown", record.getLong("countdown"));
            }
            return ent;
        });
        server.on("/cottage/todocenter/sign/get", (user, body) -> {
            JSONObject record = record(server, user);
            return new JSONObject().put("showsign", record.optBoolean("showSign", true))
                    .put("signday", record.optInt("signDays"))
                    .put("signed", record.optBoolean("signedToday"));
        });
        server.on("/cottage/todocenter/sign/set", (user, body) -> {
            JSONObject record = record(server, user);
            synchronized (record) {
                if (record.optBoolean("signedToday")) {
                    throw new ServerStandIn.ApiError("already signed in today");
                }
                record.put("signedToday", true).put("signDays", record.optInt("signDays") + 1)
                        .put("stars", record.optInt("stars") + 1)
                        .put("totalStars", record.optInt("totalStars") + 1);
            }
            return stars(record).put("signday", record.optInt("signDays")).put("signed", true);
        });
        server.on("/cottage/todocenter/box/get", (user, body) -> new JSONObject()
                .put("canopen", record(server, user).optInt("signDays") >= SIGN_DAYS_FOR_BOX));
        // The kid home's top card: the stars and the count of tasks still to do, and the task
        // centre's headline.
        server.on("/cottage/todocenter/starcntcoin/v2", (user, body) -> {
            JSONObject record = record(server, user);
            int todo = 0;
            JSONArray groups = record.optJSONArray("groups");
            for (int g = 0; groups != null && g < groups.length(); g++) {
                JSONArray tasks = groups.getJSONObject(g).optJSONArray("tasks");
                for (int t = 0; tasks != null && t < tasks.length(); t++) {
                    todo += tasks.getJSONObject(t).optInt("status") == 0 ? 1 : 0;
                }
            }
            return new JSONObject().put("starcnt", record.optInt("stars")).put("taskcnt", todo);
        });
        server.on("/cottage/todocenter/headline/get", (user, body) -> new JSONObject()
                .put("desc", record(server, user).optString("headline")));
    }

    private static JSONObject stars(JSONObject record) throws JSONException {
        return new JSONObject().put("starcnt", record.optInt("stars"))
                .put("totalstarcnt", record.optInt("totalStars"));
    }

    /** The signed-in kid's record. */
    private static JSONObject record(ServerStandIn server, JSONObject user) throws ServerStandIn.ApiError {
        ServerStandIn.signedIn(user);
        JSONArray all = server.store().optJSONArray("starTasks");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.optJSONObject(i).optLong("kid") == user.optLong("id")) {
                return all.optJSONObject(i);
            }
        }
        throw new ServerStandIn.ApiError("no star tasks for this user");
    }
}
