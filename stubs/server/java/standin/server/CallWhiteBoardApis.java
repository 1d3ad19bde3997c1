package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The whiteboard of a course call: a page's teacher remark ("courseRemarks" in the seed) and the
 * record of the page that the teacher showed (kept as the request's body).
 */
class CallWhiteBoardApis {

    static void register(ServerStandIn server) {
        server.on("/ugc/curriculum/courseware/remark/get", (user, body) -> {
            ServerStandIn.signedIn(user);
            JSONArray remarks = server.store().optJSONArray("courseRemarks");
            for (int i = 0; remarks != null && i < remarks.length(); i++) {
                if (remarks.getJSONObject(i).optLong("id") == body.optLong("remarkid")) {
                    return remarks.getJSONObject(i);
                }
            }
            throw new ServerStandIn.ApiError("no such remark");
        });
        server.on("/ugc/curriculum/courseware/remark/view", (user, body) -> {
            ServerStandIn.signedIn(user);
            return new JSONObject();
        });
    }
}
