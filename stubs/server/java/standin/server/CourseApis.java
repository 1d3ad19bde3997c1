package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The endpoints of the course lists: the course groups ("courseGroups" in the seed: id, title,
 * cover, url, servicer: the customer-service teacher's user id) and their courses ("courses": kid,
 * title, ctype, price, lessoncn, groupid).
 */
class CourseApis {

    static void register(ServerStandIn server) {
        server.on("/ugc/curriculum/group/list", (user, body) -> page(server.store().optJSONArray("courseGroups"), body));
        // A page of the group's ("groupid") courses, with the group and its servicer in "ext".
        server.on("/ugc/curriculum/group/course/list", (user, body) -> {
            JSONObject group = null;
            JSONArray groups = server.store().optJSONArray("courseGroups");
            for (int i = 0; groups != null && i < groups.length(); i++) {
                if (groups.getJSONObject(i).optLong("id") == body.optLong("groupid")) {
                    group = groups.getJSONObject(i);
                }
            }
            if (group == null) {
                throw new ServerStandIn.ApiError("no such course group");
            }
            JSONArray courses = new JSONArray();
            JSONArray all = server.store().optJSONArray("courses");
            for (int i = 0; all != null && i < all.length(); i++) {
                if (all.getJSONObject(i).optLong("groupid") == group.optLong("id")) {
                    courses.put(all.getJSONObject(i));
                }
            }
            JSONObject servicer = StudyPlanApis.userById(server, group.optLong("servicer"));
            JSONObject ext = new JSONObject().put("group", group);
            if (servicer != null) {
                ext.put("servicer", new JSONObject().put("id", servicer.optLong("id")).put("name", servicer.optString("name")));
            }
            return new ServerStandIn.WithExt(page(courses, body), ext);
        });
    }

    /** The items from "offset", "limit" of them, with "more" and the next "offset". */
    static JSONObject page(JSONArray all, JSONObject body) throws org.json.JSONException {
        int offset = body.optInt("offset");
        int count = all == null ? 0 : all.length();
        int end = Math.min(count, offset + body.optInt("limit", 20));
        JSONArray items = new JSONArray();
        for (int i = offset; i < end; i++) {
            items.put(all.get(i));
        }
        return new JSONObject().put("items", items).put("more", end < count).put("offset", end);
    }
}
