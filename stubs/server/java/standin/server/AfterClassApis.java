package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The endpoints of what follows a class: its after-class facts ("afterClass" in the seed, by
 * lesson and student) and a reported share of the class ("afterClassShares"); the satisfaction
 * that the student sends is RatingApis' "/kidapi/afterclass/enjoyset/set".
 */
class AfterClassApis {

    static void register(ServerStandIn server) {
        server.on("/kidapi/classroom/afterclass/info", (user, body) -> {
            JSONObject me = ServerStandIn.signedIn(user);
            JSONArray all = server.store().optJSONArray("afterClass");
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject lesson = all.getJSONObject(i);
                if (lesson.optLong("lessonid") == body.optLong("lessonid") && lesson.optLong("stu") == me.optLong("id")) {
                    return lesson;
                }
            }
            throw new ServerStandIn.ApiError("no such lesson");
        });
        server.on("/kidapi/classroom/afterclass/share/report", (user, body) -> {
            JSONObject me = ServerStandIn.signedIn(user);
            MomentsApis.list(server, "afterClassShares").put(new JSONObject(body.toString()).put("stu", me.optLong("id")));
            return null;
        });
    }
}
