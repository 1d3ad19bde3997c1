package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The endpoints of a user's own course lists (issue 10a): the courses that a member bought
 * ("callCourses" of the seed: id, kid, stu, teaid, name, ctype, total, remain, status) and those
 * that the user collected ("courseFavorites": uid, kid, of "courses").
 */
class MyCourseApis {

    static void register(ServerStandIn server) {
        // A member's ("uid", else the signed-in user's) bought courses; "kind" 1 keeps the official
        // ones, "active" those with lessons left that are neither expired, refunded nor closed.
        server.on("/ugc/curriculum/buy/list", (user, body) -> {
            long uid = body.optLong("uid") != 0 ? body.optLong("uid") : ServerStandIn.signedIn(user).optLong("id");
            JSONArray items = new JSONArray();
            JSONArray all = server.store().optJSONArray("callCourses");
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject course = all.getJSONObject(i);
                int type = course.optInt("ctype");
                boolean official = type == 2 || type == 4;
                boolean active = course.optInt("status") == 0 && course.optInt("remain") > 0;
                if (course.optLong("stu") == uid && (body.optInt("kind") != 1 || official)
                        && (!body.optBoolean("active") || active)) {
                    items.put(course);
                }
            }
            return CourseApis.page(items, body);
        });
        server.on("/ugc/curriculum/favorite/list", (user, body) -> {
            long uid = ServerStandIn.signedIn(user).optLong("id");
            JSONArray items = new JSONArray();
            JSONArray favorites = server.store().optJSONArray("courseFavorites");
            for (int i = 0; favorites != null && i < favorites.length(); i++) {
                JSONObject course = favorites.getJSONObject(i).optLong("uid") == uid
                        ? courseById(server, favorites.getJSONObject(i).optLong("kid")) : null;
                if (course != null) {
                    items.put(course);
                }
            }
            return CourseApis.page(items, body);
        });
    }

    /** The course of "courses" with this id ("kid"), or null. */
    static JSONObject courseById(ServerStandIn server, long id) {
        JSONArray all = server.store().optJSONArray("courses");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.optJSONObject(i).optLong("kid") == id) {
                return all.optJSONObject(i);
            }
        }
        return null;
    }
}
